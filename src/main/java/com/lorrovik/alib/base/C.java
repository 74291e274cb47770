/*
 * App-wide constants are grouped in nested classes: storage paths and preference names, network
 * addresses and response codes, and common key strings. The msg, code and fun groups are still
 * empty.
 */
package com.lorrovik.alib.base;

public class C {

    public static final class app{
        public static final String base_name = "zhizhuhuoyun";
        /**
         * Each storage path is built from base_name, and the nested ones are built from their
         * parent path.
         */
        public static final String file_path = "/" + base_name;
        public static final String file_path_audio = file_path + "/audio";
        public static final String file_path_pdf = file_path + "/pdf";
        public static final String file_path_tools = file_path + "/tools";
        public static final String file_path_img = file_path + "/images";
        public static final String file_path_update = file_path + "/update";
        /**
         * For example, this path resolves to file_path_img plus "/compress", which is file_path +
         * "/images/compress".
         */
        public static final String file_path_img_compress = file_path_img + "/compress";

        public static final String sp_name = base_name + "_sp";
        public static final int notification_id = 235369;
        //渠道信息
        public static final String channel_msg_id = base_name + "channel_msg";

        /**
         * This flag is neither final nor initialised, so it starts as false. The network class
         * reads it only once, when that class is first loaded.
         */
        public static boolean debug;
        //true捕获异常
        public static boolean crash_capture = false;
    }

    public static final class network{
        private static final String dev_h5_url = "http://dev.example/shipper/index.html";
        private static final String pro_h5_url = "http://app.example/app";
        /**
         * Because app.debug is not a compile-time constant, this value is fixed when network is
         * initialised. Setting debug after that point does not switch h5_url or base_url.
         */
        public static final String h5_url = app.debug ? dev_h5_url  :  pro_h5_url;

        private static final String dev_base_url = "http://dev.example";
        private static final String pro_base_url = "http://app.example/server";
        public static final String base_url = app.debug ? dev_base_url : pro_base_url;

        /**
         * Built from base_url, so it follows the same debug choice that was made at class load.
         */
        public static final String request_url = base_url +"/api";
        public static final String img_url = "https://oss.example/";
        public static final String file_url = "https://oss.example/";

        /**
         * Response codes are kept as strings rather than numbers.
         */
        public static final String code_success = "0";
        public static final String code_fail = "2";
        public static final String code_blocked = "10009";
        public static final String code_invalid = "2000";
        public static final String code_handle_error = "235369";
    }

    public static final class key{
        //公用
        public static final String key = "key";
        public static final String name = "name";
        public static final String array = "array";
        public static final String index = "index";
        public static final String id = "id";
        public static final String model = "model";
        public static final String mode = "mode";
        public static final String list = "list";
        public static final String user = "user";
        public static final String state = "state";
        public static final String value = "value";
        public static final String position = "position";
        public static final String type = "type";
        public static final String data = "data";
        public static final String msg = "msg";
        public static final String item = "item";
        public static final String rl = "rl";
    }

    public static final class msg{
    }

    public static final class code{
        public static final class result{
        }

        public static final class request{
        }
    }

    public static final class fun{
    }
}
