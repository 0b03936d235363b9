/*
 * Runs the license check and reports it as a SparseArray with one entry: a status code mapped to a
 * comma-separated value such as "type,companySn,days" or a server message. doInBackground decrypts
 * the stored license code into type, auth code, dates and company serial; types "2" and "3" are
 * settled from the code alone, while "0" and "1" go on to the license file if it exists, or to
 * online registration otherwise. A successful online registration saves the reply as the license
 * file and replaces responseLic. getInstance builds a single instance, device serial, app name,
 * license code and file sit in static fields, and validTime, set by the validity checks and read
 * when the value is built, comes from the parent class.
 */
package com.almetix.commonrequestauthority;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.UnsupportedEncodingException;

class AppRegisterTask extends AppRegister {
   /**
    * getInstance creates this only once; the context, code and path passed on later calls are
    * ignored.
    */
   private static AppRegisterTask instance;
   private LicenseInfo responseLic;
   private static File licFile;
   private String licType;
   private static String hardSn;
   private String encodedCompanySn;
   private static String licCode;
   private String authCode;
   private String regDate;
   private String expireDate;
   private static String companyName;
   private String companySn;
   private String registerUrl = "http://register.example:8080/iWebRegister/AppRegister?AuthCode=YOUR_AUTH_CODE&UUID=";
   private String lastResponse;

   /**
    * Returns 201 when more than 30 days remain or the license never expires (validTime -1) and 200
    * for 1 to 30 days, so 45 gives 201 and 12 gives 200; an invalid license gives fallback.
    */
   private int resolveStatus(boolean preferExpired, int fallback) {
      if(this.isLicenseValid(preferExpired)) {
         return validTime > 30L || validTime == -1L?201:200;
      } else {
         return fallback;
      }
   }

   private SparseArray<String> parseLicenseCode(String licenseCode) {
      String value = "";
      SparseArray<String> result = new SparseArray<>();

      try {
         // Fields are positional, type;authCode;regDate;expireDate;companySn, with missing
         // trailing parts read as "". If decryption throws, none are assigned and they keep their
         // earlier values, null on first use.
         String[] parts = LicenseCodec.decrypt(licenseCode, "LICCODE_KEY_XXXX").split(";");
         this.licType = parts.length > 0?parts[0]:"";
         this.authCode = parts.length > 1?parts[1]:"";
         this.regDate = parts.length > 2?parts[2]:"";
         this.expireDate = parts.length > 3?parts[3]:"";
         this.companySn = parts.length > 4?parts[4]:"";
         this.encodedCompanySn = AuthUtil.formatCompanySn(this.companySn);
         Log.e("AppRegister", "doAppRegister_hasLicCode(...)");
      } catch (Exception ex) {
         Log.e("AppRegister", "doAppRegister_hasLicCode(...) error:" + ex.toString());
      }

      if(DEBUG) {
         Log.v("AppRegister", "licType:" + this.licType + ",authCode:" + this.authCode + ",regDate:" + this.regDate + ",expireDate:" + this.expireDate);
      }

      // 110 stays when the type is empty or unrecognised; for an unrecognised type the value still
      // holds the type and company serial.
      int code = 110;
      if(!TextUtils.isEmpty(this.licType)) {
         value = this.getAuthorizationType(this.licType) + ",";
         value = value + this.encodedCompanySn + ",";
         if(this.licType.equals("2")) {
            code = 202;
         } else if(this.licType.equals("3")) {
            // Dashes become slashes so the expiry date matches the yyyy/MM/dd form of the current
            // date.
            long validDays = AuthUtil.getDaysBetween(this.expireDate.replaceAll("-", "/"), AuthUtil.getCurrentTime("yyyy/MM/dd"));
            if(DEBUG) {
               Log.v("AppRegister", "validDays:" + validDays);
            }

            // Fewer than one day left gives 100; otherwise 31 days gives 201 and 30 gives 200,
            // with the day count appended to the value.
            if(validDays >= 1L) {
               validTime = validDays;
               code = validTime > 30L || validTime == -1L?201:200;
               value = value + validTime;
            } else {
               code = 100;
            }
         } else if(this.licType.equals("1") || this.licType.equals("0")) {
            if(DEBUG) {
               Log.v("AppRegister", "file.exists()==" + licFile.exists());
            }

            // exists() is checked at this moment, but the path was fixed when loadLicenseFile ran
            // in the constructor.
            if(licFile.exists()) {
               return this.buildResultFromFile();
            }

            return this.buildResultWithoutFile();
         }
      }

      result.put(code, value);
      return result;
   }

   private AppRegisterTask(Context context, String strCode, String filePath) {
      hardSn = AuthUtil.getDeviceSn(context);
      companyName = AuthUtil.getAppName(context);
      if(!TextUtils.isEmpty(strCode)) {
         licCode = strCode;
      }

      // An empty argument keeps the current licCode or licFilePath; loadLicenseFile must come
      // after so it builds licFile from the final path.
      if(!TextUtils.isEmpty(filePath)) {
         licFilePath = filePath;
      }

      this.loadLicenseFile();
   }

   public static AppRegisterTask getInstance(Context context, String strCode, String filePath) {
      if(instance == null) {
         instance = new AppRegisterTask(context, strCode, filePath);
      }

      return instance;
   }

   // Registers online; on success the server response is stored as the license file.
   private String sendOnlineRequest(String... extSns) {
      String result = "";
      Codec codec = new Codec();
      codec.setAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");
      // The request is companySn;authCode; followed by the encoded device serial, app name,
      // timestamp and each extra string, each ending in ";", and the whole is encrypted with
      // LicenseCodec before posting.
      String request = this.companySn + ";" + this.authCode + ";";

      try {
         request = request + codec.encode(hardSn.getBytes("UTF-8")) + ";";
         request = request + codec.encode(companyName.getBytes("UTF-8")) + ";";
         request = request + codec.encode(AuthUtil.getCurrentTime("yyyyMMddHHmmsss").getBytes("UTF-8")) + ";";
         if(extSns != null) {
            for(String ext : extSns) {
               request = request + codec.encode(ext.getBytes("UTF-8")) + ";";
            }
         }

         String response = AuthUtil.postRequest(LicenseCodec.encrypt(request, "RESPONSE_KEY_XXX"),
               this.registerUrl + AuthUtil.getCurrentTime("yyyyMMddHHmmsss"), "");
         if(!TextUtils.isEmpty(response)) {
            // responseLic is replaced even when the reply reports failure, so later checks see the
            // server's reply rather than the file.
            this.responseLic = new LicenseInfo(response, false, "");
            if(this.responseLic.getResult().equals("1")) {
               result = "true";
               AuthUtil.writeFile(licFilePath, response.getBytes("UTF-8"));
            } else {
               // On refusal the reply's company name field carries the message returned to the
               // caller; an empty reply or any exception returns "".
               result = this.responseLic.getCompanyName();
            }
         }
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   /**
    * Leaves responseLic unchanged, null on a first run, when no file exists at licFilePath.
    */
   private void loadLicenseFile() {
      licFile = new File(licFilePath);
      if(licFile.exists()) {
         String licCode = AuthUtil.readFile(licFile);
         this.responseLic = AuthUtil.parseLicense(licCode, false, "");
      }

   }

   private boolean isLicenseValid(boolean preferExpired) {
      // With preferExpired true the device match is skipped; otherwise a mismatch gives false. A
      // null responseLic gives false either way, and validateAndStoreLicense then decides expiry
      // and sets validTime.
      return !preferExpired && !this.licenseMatchesDevice()?false:(this.responseLic != null?this.validateAndStoreLicense():false);
   }

   private int handleLicType(String licType) {
      int code;
      if(licType.equals("1")) {
         code = this.handleLicTypeOne();
      } else if(licType.equals("0")) {
         code = this.handleLicTypeZero();
      } else {
         // Any type other than "0" or "1" yields 0.
         code = 0;
         Log.v("AppRegister", "doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType is other");
      }

      return code;
   }

   /**
    * After a successful registration the new license is checked, giving 200, 201 or 102. Otherwise
    * failHard checks whatever responseLic now holds, giving 200, 201 or 103, while the soft path
    * keeps the message in lastResponse and returns 300 for the value builders to append.
    */
   private int checkOnlineFallback(boolean failHard) {
      String ret = this.sendOnlineRequest(new String[]{"ext1", "ext2"});
      if(ret.equals("true")) {
         return this.resolveStatus(false, 102);
      } else if(failHard) {
         Log.i("AppRegister", "failed:" + ret + ",and read the local file.");
         return this.resolveStatus(false, 103);
      } else {
         this.lastResponse = ret;
         return 300;
      }
   }

   private boolean licenseMatchesDevice() {
      boolean ret = false;
      if(this.responseLic != null) {
         // Company serial, auth code and device serial must all match after trimming; only the
         // first mismatch is logged.
         boolean companyMatch = this.responseLic.getCompanySn().trim().equals(companySn.trim());
         boolean licMatch = this.responseLic.getLicCode().trim().equals(this.authCode.trim());
         boolean hardMatch = this.responseLic.getHardSn().trim().equals(hardSn.trim());
         if(!companyMatch) {
            Log.v("AppRegister", "File companySn:" + this.responseLic.getCompanySn().trim() + "==App companySn:" + companySn.trim());
         } else if(!licMatch) {
            Log.v("AppRegister", "File licCode:" + this.responseLic.getLicCode().trim() + "==App licCode:" + this.authCode.trim());
         } else if(!hardMatch) {
            Log.v("AppRegister", "File hardSn:" + this.responseLic.getHardSn().trim() + "==App hardSn:" + hardSn.trim());
         }

         Log.v("AppRegister", "File companySn:" + companyMatch + licMatch + hardMatch);
         if(companyMatch && licMatch && hardMatch) {
            ret = true;
         }
      }

      return ret;
   }

   // Stores the remaining days in validTime (-1 when the license does not expire).
   private boolean validateAndStoreLicense() {
      String currentTime = AuthUtil.getCurrentTime("yyyy/MM/dd");
      String expireTime = AuthUtil.getExpireTime(this.responseLic, this.responseLic.getLicType());
      if(DEBUG) {
         Log.v("AppRegister", "currentTime" + currentTime + "====xmlTime:" + expireTime);
      }

      long i = 0L;
      // getExpireTime gives "true" for a license without expiry, stored as -1; otherwise fewer
      // than one day left returns false and leaves validTime unchanged.
      if(expireTime.equals("true")) {
         i = -1L;
      } else {
         i = AuthUtil.getDaysBetween(expireTime, currentTime);
         if(DEBUG) {
            Log.v("AppRegister", "validDays:" + i);
         }

         if(i < 1L) {
            return false;
         }
      }

      validTime = i;
      return true;
   }

   /**
    * Type "1": a valid local license gives 200 or 201; otherwise registration is retried online
    * with failHard, or 106 without a network.
    */
   private int handleLicTypeOne() {
      if(this.isLicenseValid(false)) {
         return validTime > 30L || validTime == -1L?201:200;
      } else if(AuthUtil.isNetworkAvailable()) {
         return this.checkOnlineFallback(true);
      } else {
         return 106;
      }
   }

   private int handleLicTypeZero() {
      // Type "0" needs only the device match and has no expiry: a match gives 201 with validTime
      // -1, a mismatch 105.
      if(this.licenseMatchesDevice()) {
         validTime = -1L;
         return 201;
      } else {
         return 105;
      }
   }

   private int checkOnlineAccess() {
      if(AuthUtil.isNetworkAvailable()) {
         return this.checkOnlineFallback(false);
      } else {
         return 106;
      }
   }

   private SparseArray<String> buildResultFromFile() {
      SparseArray<String> codeArray = new SparseArray<>();
      int code = 0;
      String value = "";
      if(this.responseLic != null) {
         String licType = this.responseLic.getLicType();
         if(!TextUtils.isEmpty(licType)) {
            if(DEBUG) {
               Log.v("AppRegister", "has exts and has file,the licType==" + licType);
            }

            code = this.handleLicType(licType);
         } else {
            // A file license with no type goes to online registration without failHard.
            int authLocationType = this.checkOnlineAccess();
            code = authLocationType;
         }

         if(DEBUG) {
            Log.v("AppRegister", "doAppRegister_hasLicCode_and_hasLicFile,code_key==" + code);
         }

         // 200 and 201 append type, company serial and days from responseLic, which may now hold
         // the server reply; 300 appends the message; other codes leave the value empty, and a
         // null responseLic yields code 0.
         switch(code) {
         case 200:
            value = value + this.getAuthorizationType(this.responseLic.getLicType()) + ",";
            value = value + AuthUtil.formatCompanySn(this.responseLic.getCompanySn()) + ",";
            value = value + validTime;
            break;
         case 201:
            value = value + this.getAuthorizationType(this.responseLic.getLicType()) + ",";
            value = value + AuthUtil.formatCompanySn(this.responseLic.getCompanySn()) + ",";
            value = value + validTime;
            break;
         case 300:
            value = value + this.lastResponse;
         }
      } else if(DEBUG) {
         Log.v("AppRegister", "doAppRegister_hasLicCode_and_hasLicFile() responceLic is null");
      }

      codeArray.put(code, value);
      return codeArray;
   }

   private SparseArray<String> buildResultWithoutFile() {
      SparseArray<String> codeArray = new SparseArray<>();
      int code = 0;
      String value = "";
      if(AuthUtil.isNetworkAvailable()) {
         code = this.checkOnlineFallback(false);
      } else {
         code = 106;
      }

      // The type and company serial from the license code prefix the value for every code, so 106
      // gives "type,companySn," and 300 gives "type,companySn,message".
      value = value + this.getAuthorizationType(this.licType) + ",";
      value = value + this.encodedCompanySn + ",";
      switch(code) {
      case 200:
         value = value + validTime;
         break;
      case 201:
         value = value + validTime;
         break;
      case 300:
         value = value + this.lastResponse;
      }

      if(DEBUG) {
         Log.v("AppRegister", "doAppRegister_hasLicCode_and_noLicFile(),code==" + code + ",value==" + value);
      }

      codeArray.put(code, value);
      return codeArray;
   }

   @Override
   protected SparseArray<String> doInBackground(Void... params) {
      // Without a license code the result is 107 with an empty value.
      if(!TextUtils.isEmpty(licCode)) {
         if(DEBUG) {
            Log.v("AppRegister", "doAppRegister(...) has licCode");
         }

         return this.parseLicenseCode(licCode);
      } else {
         SparseArray<String> result = new SparseArray<>();
         result.put(107, "");
         return result;
      }
   }
}
