/*
 * Translates server error codes into local ones through a single switch. Several server codes can
 * share a local code, a few pass through unchanged, and anything unlisted is shifted up by one
 * million. For example, 1135 becomes 0, 4014 becomes 3013, and an unlisted 500 becomes 1000500.
 */
package com.welderex.wear;

public abstract class ErrorCodeMapper {

    /**
     * 把服务器返回的错误码映射为本地错误码
     * @param error
     * @return
     */
    public static int mapErrorCode(int error) {
        // 0 and 1135 both yield 0. Each group of cases below falls through to a single return, so
        // codes listed together are indistinguishable after mapping.
        switch (error) {
            case 0:
            case 1135:
                return 0;

            case 10050:
            case 10080:
            case 10076:
            case 10073:
            case 10074:
            case 10048:
                return 3007;

            case 10003:
                return 3025;

            case 10014:
            case 4014:
                return 3013;

            case 3601:
                return 3014;

            case 1002001:
                return 3024;

            case 3602:
                return 3001;

            case 1126:
                return 205;

            case 1130:
                return 1004;

            case 1133:
                return 1012;

            case 3603:
                return 3008;

            case 3604:
                return 3012;

            case 3605:
                return 3009;

            case 3617:
                return 3019;

            // All of 1136 to 1141 map to themselves. They are listed only so that they avoid the
            // one-million offset in the default branch.
            case 1136:
                return 1136;

            case 1141:
                return 1141;

            case 1138:
                return 1138;

            case 3606:
                return 3010;
            case 3614:
                return 3005;
            case 3609:
                return 3002;
            case 3610:
                return 3003;
            case 3611:
                return 3016;
            case 3612:
                return 3004;
            case 3613:
                return 3011;
            case 3608:
                return 3020;
            case 3616:
                return 3023;
            case 3317:
            case 4009:
                return 3017;
            case 3106:
                return 3015;
            case 1137:
                return 1137;
            case 1139:
                return 1139;
            case 1140:
                return 1140;

            case 3618:
                return 3021;
            case 3619:
                return 3022;

            case 10049:
                return 3018;
            default://不在处理范围的错误码均增加1 000 000 以便区分这部分
                // Negative input is shifted too, so -5 gives 999995.
                return 1000000 + error;
        }
    }

}
