/*
 * The answer to an image upload, carrying the URL of the picture.
 */
package com.talroren.charingdiary.net.bean.business;

import com.talroren.charingdiary.net.bean.BaseRsp;

public class UploadRsp extends BaseRsp {
    private String url;

    public String getUrl() {
        return url;
    }
}
