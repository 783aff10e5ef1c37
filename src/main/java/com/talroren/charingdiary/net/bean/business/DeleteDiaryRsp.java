/*
 * The answer to a delete request; it carries only the shared ret status.
 */
package com.talroren.charingdiary.net.bean.business;

import com.talroren.charingdiary.net.bean.BaseRsp;

public class DeleteDiaryRsp extends BaseRsp {
}
