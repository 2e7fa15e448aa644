/*
 * Shared JSON member names for request and response bodies, and the rsp values for failure and
 * success; BRequest uses KEY for the body members.
 */
package base.model;

public interface IKey {

    static interface VALUE {
        final static int RSP_FAILED = 0;
        final static int RSP_SUCCESS = 1;

    }

    static interface KEY {
        public static final String RSP = "rsp";
        public static final String CODE = "code";
        public static final String DATA = "data";
        public static final String CMD = "cmd";
        public static final String MSG = "msg";
        public static final String SID = "sid";
    }
}
