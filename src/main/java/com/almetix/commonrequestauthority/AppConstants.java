/*
 * Constants for the license check: status codes that AppRegisterTask uses as result keys, license
 * type strings "0" to "3", the success flag "1" of a server reply, a date pattern, and file and
 * server settings.
 */
package com.almetix.commonrequestauthority;

interface AppConstants {
   int CONNECT_TIMEOUT = 3000;
   int READ_TIMEOUT = 5000;
   int CODE_203 = 203;
   int CODE_301 = 301;
   String AES_KEY = "RESPONSE_KEY_XXX";
   String LIC_CODE_KEY = "LICCODE_KEY_XXXX";
   String DATE_PATTERN = "yyyy/MM/dd";
   String LIC_TYPE_1 = "1";
   String SERVER_URL = "http://register.example:8080/iWebRegister";
   String LIC_TYPE_0 = "0";
   String RESULT_OK = "1";
   String LIC_TYPE_2 = "2";
   String LIC_TYPE_3 = "3";
   String LIC_FILE_NAME = "iApp.lic";
   int CODE_100 = 100;
   int CODE_101 = 101;
   int CODE_102 = 102;
   int CODE_103 = 103;
   int CODE_104 = 104;
   int CODE_105 = 105;
   int CODE_106 = 106;
   int CODE_107 = 107;
   int CODE_108 = 108;
   int CODE_109 = 109;
   int CODE_110 = 110;
   int CODE_111 = 111;
   /**
    * AppRegisterTask writes these same values as literals, so a change here must be repeated
    * there.
    */
   int CODE_200 = 200;
   int CODE_201 = 201;
   int CODE_202 = 202;
   int CODE_300 = 300;
}
