/*
 * The common base of the server's answers: a ret object holding a code and a message, which isOk
 * checks.
 */
package com.talroren.charingdiary.net.bean;

/**
 * Every answer of the server carries ret: code 0 for success, else a message.
 */
public class BaseRsp {
    private Ret ret;

    public Ret getRet() {
        return ret;
    }

    public boolean isOk() {
        // A missing ret counts as failure, so a body without one is never taken as success.
        return ret != null && ret.code == 0;
    }

    public static class Ret {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
