/*
 * Turns a license code into a status code and message for the current product. doInBackground
 * passes a non-empty licCode to parseLicCode, which decrypts it as XML and branches on the license
 * type. Depending on that type it returns a dated result at once, checks an offline unique code
 * against a server, or falls back to the local license file. The local file is checked for
 * company, device identity and expiry, and when no usable file exists buildNoFileResult registers
 * online, which may rewrite the encrypted file. Each result is a one-entry SparseArray keyed by
 * status code, and licCode, licFile, productType and productName are static state shared with the
 * single cached instance.
 */
package com.almetix.commonrequestauthority;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * description: 处理授权码解析、联网注册、离线授权以及本地授权文件的校验与回写。
 */
class LicenseRegister extends AppRegister
{
	/**
	 * Filled from the decrypted code's pt node; "0" to "3" pick the branch in parseLicCode, and if
	 * it stays empty the result is 110.
	 */
	private String licType = "";
	
	/**
	 * Copied from productType only after a successful parse; requestRegister uses it as the rpc
	 * key when editing the local file.
	 */
	private String productTypeCode = "";
	/**
	 * Static so getInstance can compare it with a new argument and rebuild the instance when the
	 * product changes.
	 */
	private static String productType;
	private static String productName;
	
	private String expireDate = "";
	/**
	 * Static and compared in getInstance; the constructor overwrites it only with a non-empty
	 * value.
	 */
	private static String licCode;
	private static File licFile;
	private String companySn = "";
	/**
	 * Taken from the ssn node; a non-empty value on type "0" sends parseLicCode to
	 * offlineAuthorize.
	 */
	private String uniqueCode; //离线授权唯一码
	private String companyName = "";
	/**
	 * Loaded from the local file by initLicenseInfo and replaced by every server reply in
	 * requestRegister; null when no file was read.
	 */
	private LicenseInfo licResponse;
	private String osType = "0";
	/**
	 * requestRegister uses this address for register calls and verifyUrl for verify calls,
	 * appending the current time to the UUID parameter each time.
	 */
	private String registerUrl = "http://register.example:8080/iWebRegister/register/app2Register.htm?os=1&UUID=";
	private String verifyUrl = "http://register.example:8080/iWebRegister/register/app2RegisterVerify.htm?os=1&UUID=";
	/**
	 * Both start true and are set by checkCompanyAndHardware; checkLicTypeOne reads them to tell
	 * an identity mismatch (105) from an expired license (102).
	 */
	private boolean companyMatched = true;
	private boolean hardSnMatched = true;
	/**
	 * hardSn goes into plain register requests and androidId into verify and net-auth requests;
	 * deviceId, serialNo or androidId may match the file's hardware value.
	 */
	private String hardSn;
	private String deviceId;
	private String serialNo;
	private String androidId;
	
	private String appSn;
	/**离线url地址*/
	private String offlineAuthUrl = "";
	
	private static LicenseRegister instance;
	/**
	 * Set only when online registration fails with no local file, and appended to the value for
	 * code 300.
	 */
	private String registerMessage;//注册失败的消息
	/**
	 * Empty arguments leave the earlier static or default values in place; the local file is
	 * loaded here, so licResponse is ready before any parse.
	 */
	private LicenseRegister(Context context,String licCodeValue,String licFilePathValue,String productTypeValue,String productNameValue,String appSnValue,String offlineUrl)
	{
		hardSn = AuthUtil.getHardSn(context);
		deviceId = AuthUtil.getDeviceId(context);
		serialNo = AuthUtil.getSerialNo(context);
		androidId = AuthUtil.getAndroidId(context);
		appSn = appSnValue;
		
		if (!TextUtils.isEmpty(licCodeValue))
		{
			licCode = licCodeValue;
		}
		
		if (!TextUtils.isEmpty(licFilePathValue))
		{
			licFilePath = licFilePathValue;
		}
		
		if (!TextUtils.isEmpty(productTypeValue))
		{
			productType = productTypeValue;
		}
		if (!TextUtils.isEmpty(productNameValue))
		{
			productName = productNameValue;
		}
		if (!TextUtils.isEmpty(offlineUrl))
		{
			offlineAuthUrl = offlineUrl;
		}
		
		initLicenseInfo();
	}
	
	/**
	 * description: 联网查询注册状态并注册，返回状态码 <br>
	 * @param isHasFile
	 */
	private int queryRegistration(boolean isHasFile)
	{
		if (DEBUG)
		{
			Log.d("AppRegister", "hardSn = " + hardSn + ", androidId = " + androidId);
		}
		String isRegistered = requestRegister("true", "false");
		if (DEBUG)
		{
			Log.i("AppRegister", "判断是否注册过，result = " + isRegistered);
		}
		if (isRegistered.equals("true"))
		{
			isRegistered = requestRegister("false", "true");
		}
		else
		{
			isRegistered = requestRegister("false", "false");
		}
		if(!isRegistered.equals("true"))//注册失败
		{
			if(isHasFile)
			{
				Log.i("AppRegister","failed:"+isRegistered+",and read the local file.");
				return resolveValidity(false, 103);
			}else
			{
				registerMessage = isRegistered;
				return 300;
			}
		}
		return resolveValidity(false, 102);
	}
	
	/**
	 * description: 基于注册状态，分析授权有效期返回状态码 <br>
	 * @param isValidate
	 * @param notRegisted 校验不通过时返回的状态码
	 */
	private int resolveValidity(boolean isValidate, int notRegisted)
	{
		// With isValidate false, checkValidity also requires company and hardware to match. Valid:
		// validTime 12 gives 200, while -1 (no expiry) or 45 gives 201. Invalid: the file is
		// deleted and -2 gives 111, else the caller's code.
		if (checkValidity(isValidate))
		{
			if (validTime <= 30L && validTime != -1)
			{ //授权即将过期
				return 200;
			}
			else
			{
				return 201;
			}
		}
		else
		{
			if (licFile.exists())
				licFile.delete();
			if (validTime == -2)
				return 111;
			return notRegisted;
		}
	}
	
	/**
	 * description: 解析 licCode<br>
	 */
	private SparseArray<String> parseLicCode(String licCode)
	{
		// Any missing XPath node throws and is caught, so fields set before it keep their values;
		// if pt was not read, licType stays empty and the result is 110.
		SparseArray<String> map = new SparseArray<String>();
		try
		{
			String resultXMlStr = AesCrypto.decryptAes(licCode, "<LIC_CODE_KEY>", 0);
			if (!TextUtils.isEmpty(resultXMlStr))
			{
				Document d = XmlParser.getInstance().parse(resultXMlStr);
				if (d != null)
				{
					companySn = d.selectSingleNode("/k/b/csn").getText();
					companyName = AuthUtil.getCompanyName(companySn);
					// The p element is chosen by its pc child equal to productType.
					licType = d.selectSingleNode("/k/p[pc=" + productType + "]/pt").getText();
					expireDate = d.selectSingleNode("/k/p[pc=" + productType + "]/ed").getText();
					productTypeCode = productType;
					// From here the static productName holds the type string, so later register
					// requests send it as the product name.
					productName = licType;
					uniqueCode = d.selectSingleNode("/k/p[pc=" + productType + "]/ssn").getText();
				}
			}
		}
		catch (Exception e)
		{
			Log.e("AppRegister", "doAppRegister_hasLicCode(...) error:" + e.toString());
		}
		if(DEBUG)
		{
			Log.v("AppRegister", "licType:"+licType+",expireDate:"+expireDate+",companyName:"+companyName);
		}
		// Type "2" gives 202 with "type,company," and no day count.
		int code = 110;
		String value = "";
		if (!TextUtils.isEmpty(licType))
		{
			value = getAuthorizationType(licType) + ",";
			value += companyName + ",";
			if (licType.equals("2"))
			{
				code = 202;
			}
			else if (licType.equals("3"))
			{
				// Dashes become slashes so the expiry date matches the yyyy/MM/dd form of today's
				// date.
				long expire = AuthUtil.getDaysBetween(expireDate.replaceAll("-", "/"), AuthUtil.getCurrentTime("yyyy/MM/dd"));
				if(DEBUG)
				{
					Log.v("AppRegister", "validDays:" + expire);
				}
				// Below one day the code is 100 unless validTime is already -1; otherwise a count
				// of, say, 20 sets validTime 20, code 200 and value "type,company,20".
				if (expire < 1 && validTime != -1)
				{ // 过期时间小于1天，过期
					code = 100;
				}
				else
				{
					validTime = expire;// 授权码有效
					if (expire <= 30L && validTime != -1)
					{ //授权码即将过期
						code = 200;
					}
					else
					{
						code = 201;
					}
					value += expire;
				}
			}
			else if(licType.equals("1"))
			{
				// Types "1" and "0" without a unique code are decided by the local file, not by
				// the code's own date.
				return handleLicFileExists();
			}
			else if(licType.equals("0"))
			{
				if(!TextUtils.isEmpty(uniqueCode))
				{
					if (DEBUG)
					{
						Log.i("AppRegister", "唯一码不为空，可能执行离线授权");
					}
					return offlineAuthorize(uniqueCode, companyName);
				}else
				{
					if (DEBUG)
					{
						Log.i("AppRegister", "永久许可，唯一码为空，走正常授权流程");
					}
					return handleLicFileExists();
				}
			}
		}	
		map.put(code, value);
		return map;
	}

	/**
	 * description: 离线授权 <br> 
	 */
	private SparseArray<String> offlineAuthorize(String uniqueCode,String companyName)
	{
		SparseArray<String> map = new SparseArray<String>();
		String resultAuthority = "";
		// The code stays 301 on every path except a server reply equal to uniqueCode, which gives
		// 203; value then carries the reason for failure.
		int code = 301;
		String value = "";
		if(!TextUtils.isEmpty(uniqueCode))
		{
			if(!TextUtils.isEmpty(offlineAuthUrl))
			{
				try
				{
					// The company name is sent as NO_WRAP Base64 of its UTF-8 bytes in the
					// username query parameter.
					companyName = Base64.encodeToString(companyName.getBytes("UTF-8"), Base64.NO_WRAP);
					String url=offlineAuthUrl+"?username="+companyName;
					resultAuthority = requestAuthority2(url);
				} catch (UnsupportedEncodingException e)
				{
					Log.e("AppRegister", "doOffLineAuth:"+e.toString()); 
					resultAuthority = "";
				}
				if(!TextUtils.isEmpty(resultAuthority))
				{
					if(uniqueCode.equals(resultAuthority))
					{
						code = 203;
					}else
					{
						if (DEBUG)
						{
							Log.i("AppRegister", "不匹配:" + uniqueCode + "===" + resultAuthority);
						}
						//唯一码不匹配
						value = "离线授权检测不通过";
					}
					
				}else
				{
					//服务器没返回数据
					value = "离线授权服务器返回数据为空，请检查网络后重试";
				}
			}else
			{
				//url为空
				value = "离线授权服务器地址为空";
			}
		}else
		{
			//唯一码为空
			value = "离线授权唯一码为空";
		}
		map.put(code, value);
		return map;
	}
	
	/**
	 * description: 单例
	 * @param context
	 * @param licCodeValue
	 * @param licFilePathValue
	 * @param productTypeValue
	 * @param productNameValue
	 * @param appSnValue
	 * @param offlineUrl
	 */
	public static LicenseRegister getInstance(Context context,String licCodeValue,String licFilePathValue,String productTypeValue,String productNameValue,String appSnValue,String offlineUrl)
	{
		// A new instance is built only when none exists or licCode or productType differs from the
		// stored statics; TextUtils.equals treats two nulls as equal, and other arguments are
		// ignored on reuse.
		if(instance==null||!TextUtils.equals(licCode, licCodeValue)||!TextUtils.equals(productType, productTypeValue))
		{
			instance = new LicenseRegister(context,licCodeValue,licFilePathValue,productTypeValue,productNameValue,appSnValue,offlineUrl);
		}
		return instance;
	}

	/**
	 * Returns "true" on success, the server's failure text, a fixed message on an empty reply, or
	 * "" on any exception. Verify calls and net-auth calls send androidId; plain register calls
	 * send hardSn.
	 */
	private String requestRegister(String verify,String isNetAuth)
	{
		String registerResult = "true";
		Codec codec = new Codec();
		codec.setAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");
		try
		{
			RegisterRequest request = new RegisterRequest();
			request.setVersion("2.0");
			request.setAppKey("<APP_KEY>");
			request.setCompanySn(companySn);
			if(verify.equals("true") || isNetAuth.equals("true"))
			{
				request.setHardSn(Codec.encode(androidId.getBytes("UTF-8")));
			}else
			{
				request.setHardSn(Codec.encode(hardSn.getBytes("UTF-8")));
			}
			request.setRequestType("1");
			request.setAppSn(Codec.encode( appSn.getBytes("UTF-8")));
			request.setRequestTime(AuthUtil.getCurrentTime("yyyyMMddHHmmsss"));

			request.setProductType(productType);
			request.setProductName(productName);
			request.setOsType(osType);
			String registerStr = XmlParser.getInstance().toXml(request);
			byte[] encryptByte = AesCrypto.encryptAes(registerStr, "<LIC_FILE_KEY>",0);
			registerStr = new String(encryptByte, "UTF-8");
			
			String url = "";
			url = verify.equals("true")?verifyUrl:registerUrl;
			url +=AuthUtil.getCurrentTime("yyyyMMddHHmmsss"); 
			String result = null;
			result = AuthUtil.postRequest(registerStr, url, "requestStr=");
			// If the first post is empty, up to ten more are made, each followed by a one-second
			// sleep, so at most eleven posts; an interrupt stops retrying.
			for (int i = 0; i < 10; i++)
			{
				if (TextUtils.isEmpty(result))
				{
					result = AuthUtil.postRequest(registerStr, url, "requestStr=");
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						break;
					}
				}else
				{
					break;
				}
			}
			if (TextUtils.isEmpty(result))
			{
				return "服务器返回注册数据为空";
			}
			licResponse = new LicenseInfo(result, true,productType);
			// Only result "1" counts as success; on verify calls the file is left untouched.
			if (licResponse.getResult().equals("1"))
			{
				if (DEBUG)
				{
					Log.v("AppRegister", "注册成功！过期日期:" + licResponse.getExpireDate());
				}
				// 写入授权文件失败不影响注册结果
				try
				{
					if (verify.equals("false"))
					{
						File licFile = new File(licFilePath);
						if (licFile.exists())
						{
							String licContent = AuthUtil.readFile(licFile);
							licContent = AesCrypto.decryptAes(licContent, "<LIC_FILE_KEY>",0);
							
							// A file that will not decrypt is replaced outright with the raw
							// reply.
							if (licContent == null)
							{
								AuthUtil.writeFile(licFilePath, result.getBytes("UTF-8"));
								return "true";
							}
							
							Document document = XmlParser.getInstance().parse(licContent);
							
							// An existing entry for this product has its type, register date and
							// expiry date updated in place; otherwise the reply's /ks/k element is
							// cloned under the file's root.
							Node node = document.selectSingleNode("/ks/k/rp[rpc=" + productTypeCode + "]");
							boolean isEditor = node == null ? false:true;
							if (isEditor)
							{
								node.selectSingleNode("rt").setText(licResponse.getLicType());
								node.getParent().selectSingleNode("rr/rd").setText(licResponse.getRegDate());
								node.getParent().selectSingleNode("rr/ed").setText(licResponse.getExpireDate());
							}else
							{//insert into xml
								String xmlStr = AesCrypto.decryptAes(result, "<LIC_FILE_KEY>",0);
								Document d = XmlParser.getInstance().parse(xmlStr);
								Node newElement = d.selectSingleNode("/ks/k");
								Element rootElement = document.getRootElement();
								Element cloneNode = (Element) newElement.clone();
								rootElement.add(cloneNode);
							}
							AuthUtil.writeFile(licFilePath, AesCrypto.encryptAes(document.asXML(), "<LIC_FILE_KEY>",0));
						}
						else
						{
							AuthUtil.writeFile(licFilePath, result.getBytes("UTF-8"));
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// On failure the reply's company-name field carries the error text, which becomes
				// the return value.
				Log.e("AppRegister", "注册失败！错误信息:" + licResponse.getCompanyName());
				registerResult = licResponse.getCompanyName();
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return "";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
		return registerResult;
	}

	
	/**
	 * description: 初始化LicenseInfo<br>
	 */
	
	private void initLicenseInfo()
	{
		// licFile is built even when the path is empty; a null parse leaves licResponse null and
		// makes handleLicFileExists register online.
		licFile = new File(licFilePath);
		if(licFile.exists())
		{
			String str = AuthUtil.readFile(licFile);
			licResponse = AuthUtil.parseLicenseInfo(str,true,productType);
		}
	}
	
	/**
	 * The file is used only when licResponse exists and its rpc matches productType ignoring case
	 * and its type matches licType; every other case goes to buildNoFileResult.
	 */
	private SparseArray<String> handleLicFileExists()
	{
		if (DEBUG)
			Log.v("AppRegister", "file.exists()==" + licFile.exists());
		
		if (licFile.exists())
		{
			boolean isDecodeSuccess = false;
			if(licResponse!=null)
			{
				
				if(productType.equalsIgnoreCase(licResponse.getRpc())&&licType.equals(licResponse.getLicType()))
				{
					isDecodeSuccess = true;
					if (DEBUG)
					{
						Log.v("AppRegister", "解码成功:"+productType+"---"+licResponse.getRpc()+",and licType is "+licType+"---"+licResponse.getLicType());
					}
				}else
				{
					if(DEBUG)
					{
						String temp = "file.exists,and responceLic is not null,but match failed: productTypeValue is "+productType+"---"+licResponse.getRpc()+",and licType is "+licType+"---"+licResponse.getLicType();
						Log.v("AppRegister", temp);
					}
					isDecodeSuccess = false;
				}
				if (isDecodeSuccess)
				{
					return handleLicFileResult();
				}else
				{
					return buildNoFileResult();
				}
			}else
			{
				if(DEBUG)
				{
					String temp = "file.exists,but responceLic is null ";
					Log.v("AppRegister", temp);
				}
				return buildNoFileResult();
				
			}
			
		}else
		{
			return buildNoFileResult();
		}
	}

	/**
	 * Sends an empty POST with a 3-second connect and 5-second read timeout; any exception returns
	 * null, which offlineAuthorize treats as no reply.
	 */
	private String requestAuthority2(String urlStr)
	{
		String result = null;
		try
		{
			URL url = new URL(urlStr);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setDoOutput(true);
			c.setDoInput(true);
			c.setUseCaches(false);
			c.setRequestMethod("POST");
			c.setConnectTimeout(3000);
			c.setReadTimeout(5000);
			InputStream is = c.getInputStream();
			result = AuthUtil.readStream(is);
		}
		catch (Exception e)
		{
			Log.e("AppRegister", "requestAuthority(...) error:" + e.toString());
		}
		return result;
	}
	
	private boolean checkValidity(boolean isValidate)
	{
		// isValidate true skips the identity check; a mismatch fails here and
		// checkCompanyAndHardware has already deleted the file.
		boolean canDo = (!isValidate && !checkCompanyAndHardware()) ? false : true;
		if (canDo && licResponse!=null)
		{
			String currentDate = AuthUtil.getCurrentTime("yyyy/MM/dd");
			String xmlDate = AuthUtil.getLicenseDate(licResponse,licType);
			String returnDate = AuthUtil.getReturnDate(licResponse,licType);
			if(DEBUG)
			{
				Log.v("AppRegister", "currentTime"+currentDate+"====xmlTime:"+xmlDate);
			}
			long validDays = 0;
			// The date string "true" means no expiry and gives validTime -1.
			if (xmlDate.equals("true"))
			{ //无过期时间
				validDays = -1;
			}
			else
			{
				validDays = AuthUtil.getValidDays(xmlDate, currentDate,returnDate);
				if (DEBUG)
				{
					Log.v("AppRegister", "validDays:" + validDays);
				}
				// -2 is stored before failing so callers can return 111; other counts below 1 fail
				// and leave validTime unchanged.
				if (validDays == -2)
				{
					this.validTime = -2;
				}
				if (validDays < 1)
				{ //过期时间小于1天则过期
					return false;
				}
			}
			this.validTime = validDays;
		}else
		{
			return false;
		}
		return true;
	}
	
	private SparseArray<String> buildNoFileResult()
	{
		SparseArray<String> map = new SparseArray<String>();
		int code = -1;
		// Online registration with no file, so failure yields 300; without a network the code is
		// 106.
		if(AuthUtil.isNetworkAvailable())
		{
			code = queryRegistration(false);
		}else
		{
			code = 106;
		}
		
		// For 200 and 201 the day count follows, so a permanent license reads "type,company,-1";
		// 300 appends the failure message.
		String value = getAuthorizationType(licType) + ",";
		value += companyName + ",";
		switch (code)
		{

			case 200:
				value += validTime;
				break;
			case 201:
				value += validTime;
				break;
			case 300:
				value += registerMessage;
				break;
			default:
				break;
		}
		map.put(code, value);
		if (DEBUG)
		{
			Log.v("AppRegister", "doAppRegister_hasLicCode_and_noLicFile(),code==" + code + ",value==" + value);
		}
		return map;
	}

	/**
	 * Matches if the file value equals any one of deviceId, serialNo or androidId; null never
	 * matches.
	 */
	private boolean isIdentifierMatch(String fileValue)
	{
		boolean isOk = false;
		if (fileValue!=null)
		{
			isOk = fileValue.equals(deviceId);
			if (!isOk)
			{
				isOk = fileValue.equals(serialNo);
			}
			if (!isOk)
			{
				isOk = fileValue.equals(androidId);
			}
		}
		return isOk;
	}
	
	/**
	 * Only types "1" and "0" are checked; any other type returns 0 with an empty value.
	 */
	private int dispatchByLicType(String licType)
	{
		if (licType.equals("1"))
		{
			 return checkLicTypeOne();
		}
		else if (licType.equals("0"))
		{
			return checkLicTypeZero();
		}
		else
		{
			if(DEBUG)
			{
				Log.v("AppRegister", "doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType is other");
			}
		}
		return 0;
	}
	
	private SparseArray<String> handleLicFileResult()
	{
		SparseArray<String> map = new SparseArray<String>();
		int code = -1;
		String value = "";
		if(licResponse!=null)
		{
			
			code = dispatchByLicType(licType);
			if (DEBUG)
			{
				Log.v("AppRegister", "doAppRegister_hasLicCode_and_hasLicFile,code_key==" + code);
			}
			switch (code)
			{
				case 200:
					value = getAuthorizationType(licType) + ",";
					// The company shown comes from the file's companySn, not from the license
					// code.
					value += AuthUtil.getCompanyName(licResponse.getCompanySn()) + ",";
					value += validTime;
					break;
				case 201:
					value = getAuthorizationType(licType) + ",";
					value += AuthUtil.getCompanyName(licResponse.getCompanySn()) + ",";
					value += validTime;
					break;
				case 300:
					value = registerMessage;
					break;
				default:
					break;
			}
		}else
		{
			if(DEBUG)
			{
				Log.v("AppRegister","doAppRegister_hasLicCode_and_hasLicFile() responceLic is null");
			}
			code = 109;
			value = "本地授权文件异常，请手动删除后再操作！";
		}
		map.put(code, value);
		return map;
	}
	
	
	/**
	 * Both sides are trimmed before comparing; any exception, such as a null field, leaves the
	 * result false, and a false result deletes the local file.
	 */
	private boolean checkCompanyAndHardware()
	{
		boolean isOk = false;
		if(licResponse!=null)
		{
			try
			{
				companyMatched = licResponse.getCompanySn().trim().equals(companySn.trim());
				hardSnMatched = isIdentifierMatch(licResponse.getHardSn().trim());
				if (!companyMatched)
				{
					String value = "File companySn:" + licResponse.getCompanySn().trim() + "==App companySn:" + companySn.trim();
					Log.v("AppRegister", value);
				}
				else if (!hardSnMatched)
				{
					String value = "File hardSn:" + licResponse.getHardSn().trim() + "==App hardSn:" + hardSn.trim();
					Log.v("AppRegister", value);
				}
				isOk = (companyMatched && hardSnMatched) ? true : false;
			}
			catch (Exception e1)
			{
				Log.v("AppRegister", "checkCompanyIsOK failed,error info:"+e1.toString());
			}
		}
		if (!isOk)
		{
			if (licFile.exists())
			{
				licFile.delete();
			}
		}
		return isOk;
	}
	
	/**
	 * Valid gives 200 or 201 by days left; -2 deletes the file and gives 111; an identity match
	 * with an expired date deletes it and gives 102, and a mismatch gives 105.
	 */
	private int checkLicTypeOne()
	{
		int code = -1;
		boolean isValidate = checkValidity(false);
		if (isValidate)
		{
			if (this.validTime <= 30L && this.validTime != -1)
			{
				code = 200;
			}
			else
			{
				code = 201;
			}
		}
		else
		{
			if (this.validTime == -2)
			{
				if (licFile.exists())
				{
					licFile.delete();
				}
				code = 111;
			}
			else
			{
				if (companyMatched && hardSnMatched)
				{
					if (licFile.exists())
					{
						licFile.delete();
					}
					code = 102;
				}else
				{
					code = 105;
				}
			}
		}
		return code;
	}
	
	
	/**
	 * A permanent license needs only the identity check: a match sets validTime to -1 and gives
	 * 201, otherwise 105.
	 */
	private int checkLicTypeZero()
	{
		int code = -1;
		boolean isOk = checkCompanyAndHardware();
		if(isOk)
		{
			this.validTime = -1;
			code = 201;
		}
		else
		{
			code = 105;
		}
		return code;
	}
	
	@Override
	protected SparseArray<String> doInBackground(Void... voids)
	{
		// With no license code the result is 107 with an empty value.
		if (!TextUtils.isEmpty(licCode))
		{
			if (DEBUG)
			{
				Log.v("AppRegister", "doAppRegister(...) has licCode");
			}
			return parseLicCode(licCode);
		}
		else
		{
			SparseArray<String> map = new SparseArray<String>();
			map.put(107, "");
			return map;
		}
	}

}
