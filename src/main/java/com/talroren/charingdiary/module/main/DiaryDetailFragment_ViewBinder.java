/*
 * Binds a DiaryDetailFragment's views by having bind delegate to bindFragment, which returns a
 * DiaryDetailFragmentUnbinder built from the target, finder and source.
 */
package com.talroren.charingdiary.module.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiaryDetailFragment_ViewBinder implements ViewBinder<DiaryDetailFragment> {
    public Unbinder bindFragment(Finder finder, DiaryDetailFragment target, Object source) {
        return new DiaryDetailFragmentUnbinder<>(target, finder, source);
    }

    public final Unbinder bind(Finder finder, DiaryDetailFragment target, Object source) {
        return this.bindFragment(finder, target, source);
    }
}
