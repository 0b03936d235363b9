/*
 * Holds the fields of one license, filled by the constructor from either of two encrypted forms
 * and then read or overwritten through plain getters and setters. Parsing errors are printed
 * rather than thrown, so a failed parse leaves companySn and hardSn empty and the other fields
 * null, apart from any assigned before the failure.
 */
package com.almetix.commonrequestauthority;

import android.util.Log;

import org.dom4j.Node;

class LicenseInfo extends AuthUtil {
   private static final String SEPARATOR = ";";
   /**
    * "1" means the registration succeeded, which is how AppRegisterTask checks it.
    */
   private String result;
   private String companySn = "";
   private String hardSn = "";
   private String companyName;
   private String expireDate;
   private String licType;
   private String plainLic;
   private String licCode;
   private String rpc;
   private String regDate;

   public String getResult() {
      return this.result;
   }

   public String getCompanyName() {
      return this.companyName;
   }

   // isLicFile: the input is an encrypted XML license file; otherwise a ';'-separated server response.
   public LicenseInfo(String licCodeXml, boolean isLicFile, String rpcCode) {
      Codec codec = new Codec();
      codec.setAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");

      try {
         if(isLicFile) {
            // The file form is decrypted in ECB mode (0); decryptAes returns null instead of
            // throwing.
            this.plainLic = AesCrypto.decryptAes(licCodeXml, "RESPONSE_KEY_XXX", 0);
            // Picks the rp element under /ks/k whose rpc child equals rpcCode, inserted into the
            // expression as given; with no match every field keeps its default.
            Node rpNode = XmlParser.getInstance().parse(this.plainLic).selectSingleNode("/ks/k/rp[rpc=" + rpcCode + "]");
            if(rpNode != null) {
               this.rpc = rpNode.selectSingleNode("rpc").getText();
               this.licType = rpNode.selectSingleNode("rt").getText();
               this.companySn = rpNode.selectSingleNode("csn").getText();
               this.hardSn = rpNode.selectSingleNode("hsn").getText();
               // hsn and e hold Codec-encoded text, decoded here as UTF-8; result, company name
               // and dates come from the rr element beside rp under the same parent.
               this.hardSn = new String(Codec.decode(this.hardSn), "utf-8");
               this.result = rpNode.getParent().selectSingleNode("rr/f").getText();
               this.companyName = rpNode.getParent().selectSingleNode("rr/e").getText();
               this.companyName = new String(Codec.decode(this.companyName), "utf-8");
               this.expireDate = rpNode.getParent().selectSingleNode("rr/ed").getText();
               this.regDate = rpNode.getParent().selectSingleNode("rr/rd").getText();
            }
         } else {
            this.plainLic = LicenseCodec.decrypt(licCodeXml, "RESPONSE_KEY_XXX");
            Log.e("LicenseInfo", "responceLicCode decrypted");
            // Reply fields in order:
            // result;companyName;companySn;licCode;hardSn;licType;regDate;expireDate, with
            // companyName and hardSn Codec-encoded and decoded with the platform charset; missing
            // trailing fields become "". licCode is set only here, rpc only in the file form.
            String[] dataStrs = this.plainLic.split(";");
            this.result = dataStrs.length > 0?dataStrs[0]:"";
            this.companyName = dataStrs.length > 1?new String(Codec.decode(dataStrs[1])):"";
            this.companySn = dataStrs.length > 2?dataStrs[2]:"";
            this.licCode = dataStrs.length > 3?dataStrs[3]:"";
            this.hardSn = dataStrs.length > 4?new String(Codec.decode(dataStrs[4])):"";
            this.licType = dataStrs.length > 5?dataStrs[5]:"";
            this.regDate = dataStrs.length > 6?dataStrs[6]:"";
            this.expireDate = dataStrs.length > 7?dataStrs[7]:"";
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void setResult(String result) {
      this.result = result;
   }

   public String getCompanySn() {
      return this.companySn;
   }

   public void setCompanyName(String companyName) {
      this.companyName = companyName;
   }

   public String getHardSn() {
      return this.hardSn;
   }

   public void setCompanySn(String companySn) {
      this.companySn = companySn;
   }

   public String getLicCode() {
      return this.licCode;
   }

   public void setHardSn(String hardSn) {
      this.hardSn = hardSn;
   }

   public String getLicType() {
      return this.licType;
   }

   public void setLicCode(String licCode) {
      this.licCode = licCode;
   }

   public String getRegDate() {
      return this.regDate;
   }

   public void setLicType(String licType) {
      this.licType = licType;
   }

   public String getExpireDate() {
      return this.expireDate;
   }

   public void setRegDate(String regDate) {
      this.regDate = regDate;
   }

   public String getRpc() {
      return this.rpc;
   }

   public void setExpireDate(String expireDate) {
      this.expireDate = expireDate;
   }

   public void setRpc(String rpc) {
      this.rpc = rpc;
   }
}
