/*
 * Turns one user action into a single text record for usage statistics. getInstance hands out one
 * lazily created shared instance. generateCmd picks a record layout from the command. LAUNCH and
 * the resume marker give fixed forms. PAGE maps the caller's class to a page code through Page.
 * CHANGE_USER gathers identity values from resources, the device and stored preferences. Any other
 * string is parsed as an action code with optional sub-codes. The constants below are those action
 * codes: either a bare code, or a code and sub-code joined by SEPARATOR1.
 */
package com.peldato.utils;

import android.content.Context;

import com.peldato.app.R;
import com.peldato.app.VanApplication;

public class UserBehaviour {
	
	/**
	 * generateCmd returns this string unchanged as the whole record, with no timestamp.
	 */
	public static final String FROMBACKGROUD = "resume";
	
	/** 换行符 */
	public static final String CRLF = "\r\n";

	/** 页面统计 **/
	public static final String PAGE = "PAGE";

	/** 启动 **/
	public static final String LAUNCH = "LAUNCH";

	/** 切换用户 **/
	public static final String CHANGE_USER = "CHANGE_USER";

	/**
	 * Splits an action code from its sub-code: only the text after the first ":" of an action
	 * becomes the sub-code.
	 */
	public static final String SEPARATOR1 = ":";

	/**
	 * Separates several actions packed into one command; such a command takes the multi-action
	 * parsing path.
	 */
	public static final String SEPARATOR2 = ";";

	/**
	 * Set on the first getInstance call. The class keeps no per-instance state, so every instance
	 * behaves alike.
	 */
	public static UserBehaviour behaviour = null;

	/**
	 * The first call creates the instance; each later call returns that same object.
	 */
	public static UserBehaviour getInstance() {
		if (behaviour == null) {
			behaviour = new UserBehaviour();
		}
		return behaviour;
	}

	/**
	 * 生成单个用户行为的统计
	 */
	public String generateCmd(String command, String className) {

		// A null or empty command returns "" before any other work, so className is not even
		// trimmed.
		if (command == null || "".equals(command)) {
			return "";
		}

		// Reduces a qualified class name to its simple name, cutting at the last "$". For example,
		// "com.x.MainActivity$1" becomes "MainActivity". With no "." in the name, lastDot is -1
		// and the cut starts at index 0.
		if (className != null) {
			int simpleNameEnd = className.length();
			if (className.contains("$")) {
				simpleNameEnd = className.lastIndexOf("$");
			}
			int lastDot = className.lastIndexOf(".");
			className = className.substring(lastDot + 1, simpleNameEnd);
		}
		// One timestamp per call; it becomes the leading field of the LAUNCH, PAGE and action
		// records.
		Long currentTime = System.currentTimeMillis();
		StringBuffer sb = new StringBuffer();
		String cmdCode = "";
		String subCodes = "";
		// LAUNCH gives "##" then the millis, e.g. "##12345". Neither className nor Page is used.
		if (command.equals(LAUNCH)) {
			sb.append("##").append(currentTime);
			return sb.toString();
		} else if (command.equals(PAGE)) {
			// When Page has no code for the class, the whole record is dropped and the caller gets
			// "". Otherwise the record is "<millis>|<code>".
			cmdCode = Page.getInstance().getPageCode(className);
			if (cmdCode == null || "".equals(cmdCode)) {
				return "";
			}
			sb.append(currentTime);
			sb.append("|").append(cmdCode);
			return sb.toString();
		} else if (command.equals(CHANGE_USER)) {
			// This record carries no timestamp: "#|product|imei|userID|phone". StringBuffer writes
			// a null value as the text "null", so a missing stored user id still takes its slot.
			Context ctx = VanApplication.getApplication();
			String product = ctx.getString(R.string.app_product);
			String imei = Device.getIMEI(ctx);
			String userID = SharePersistent.getInstance().get(ctx, "user_id");
			String phone = SharePersistent.getInstance().get(ctx, "phone");
			sb.append("#");
			sb.append("|").append(product).append("|").append(imei).append("|").append(userID).append("|").append(phone);
			return sb.toString();
		}else if (command.equals(UserBehaviour.FROMBACKGROUD)) {
			sb.append(UserBehaviour.FROMBACKGROUD);
			return sb.toString();
		} else {
			String subCode = "";
			// For "FSC01:01;FSC01:02", cmdCode is "FSC01" (from before the first ":") and subCodes
			// is "01:02". Parts without ":" add no sub-code; with no ":" at all, cmdCode is the
			// whole command.
			if (command.contains(SEPARATOR2)) {
				/* 多个行为以;分隔，依次取出:后面的操作码 */
				String[] commandArray = command.split(SEPARATOR2);
				String temp = "";
				for (int i = 0; i < commandArray.length; i++) {
					temp = commandArray[i];
					if (temp.contains(SEPARATOR1)) {
						// Takes everything after the first ":" of this part, so "A:1:2"
						// contributes "1:2".
						subCode = temp.substring(temp.indexOf(SEPARATOR1)+1);
						subCodes += subCode;
						// Whether a ":" is added depends only on this part's position in the
						// array. Parts without a ":" add nothing, so they do not shift the later
						// sub-codes.
						if (i != commandArray.length - 1) {
							subCodes += ":";
						}
					}
				}
				
				cmdCode = command.split(SEPARATOR1)[0];
			} else if (command.contains(SEPARATOR1)) {
				// Single-action form, e.g. "FCS01:02" gives cmdCode "FCS01" and subCodes "02".
				subCode = command.substring(command.indexOf(SEPARATOR1)+1);
				cmdCode = command.substring(0, command.indexOf(SEPARATOR1));
				subCodes = subCode;
			} else {
				cmdCode = command;
			}
			// Record is "<millis>|<pageCode>|<cmdCode>[|<subCodes>]". Unlike PAGE, it is kept
			// whatever the page code is.
			sb.append(currentTime);
			// getPageCode may return null or "". That value is still appended, and a null shows as
			// the text "null".
			sb.append("|").append(Page.getInstance().getPageCode(className));
			sb.append("|").append(cmdCode);
			// The fourth field appears only when sub-codes were found. For example, "FDH01" gives
			// "<millis>|<page>|FDH01".
			if (!"".equals(subCodes)) {
				sb.append("|").append(subCodes);
			}
			return sb.toString();
		}
	}

	public static final String FSH = "FSH";

	public static final String FSC = "FSC";
	/**
	 * The colon forms split in generateCmd. FSC_SH yields cmdCode "FSC01" and sub-code "01".
	 * Joined as FSC_SH + SEPARATOR2 + FSC_YH, they yield sub-codes "01:02".
	 */
	public static final String FSC_SH = "FSC01:01";
	public static final String FSC_YH = "FSC01:02";
	public static final String FSC_ZT = "FSC01:03";
	public static final String FSC_SC = "FSC02:04";

	public static final String FPY = "FPY";

	public static final String FDH = "FDH";
	public static final String FDH_BD = "FDH01";

	public static final String FSZ = "FSZ";
	public static final String FSZ_XSTP = "FSZ01:01";
	public static final String FSZ_BXSTP = "FSZ01:02";
	public static final String FSZ_GY = "FSZ02";
	public static final String FSZ_MZ = "FSZ03";
	public static final String FSZ_YJFK = "FSZ04";
	public static final String FSZ_TCDL = "FSZ05";
	public static final String FSZ_BDWB = "FSZ06";
	public static final String FSZ_JCBD = "FSZ07";
	public static final String FSZ_QCHC = "FSZ08";
	public static final String FSZ_JCGX = "FGX";
	public static final String FSZ09 = "FSZ09";
	/**
	 * These values use "-", not ":", so generateCmd treats each whole string, e.g. "FSZ09-01", as
	 * the cmdCode with no sub-code.
	 */
	public static final String FSZ09_1 = "FSZ09-01";
	public static final String FSZ09_2 = "FSZ09-02";
	public static final String FSZ09_3 = "FSZ09-03";
	public static final String FSZ09_4 = "FSZ09-04";

	public static final String FQX = "FQX";

	public static final String FCX = "FCX";

	public static final String FZB = "FZB";

	public static final String FOK = "FOK";

	public static final String FSSK = "FSS";
	public static final String FSS = "FSS01";
	public static final String FSS_ZJLL = "FSS02";

	public static final String FSM = "FSM";

	public static final String FXY = "FXY";

	public static final String FFX = "FFX01";

	public static final String FLB = "FLB";

	public static final String FLJ = "FLJ";

	public static final String FSX = "FSX";

	public static final String FFD = "FFD";

	public static final String FTC = "FTC";

	public static final String FTP_SC = "FTP01";
	public static final String FTP_PZSC = "FTP02";
	public static final String FTP_SJXC = "FTP03";
	public static final String FTP_XCLB = "FTP04";
	public static final String FTP_TPXQ = "FTP05";

	public static final String FGW = "FGW";

	public static final String FJC = "FJC";

	public static final String FGJ_SHC = "FGJ04";
	public static final String FGJ_ZDHC = "FGJ01";
	public static final String FGJ_GJXL = "FGJ02";
	public static final String FGJ_XZD = "FGJ03";
	public static final String FGJ_KJ = "FGJ05";
	public static final String FGJ_SX = "FGJ08";
	public static final String FGJ_XLTM = "FGJ06";
	public static final String FGJ_XLDT = "FGJ07";
	
	public static final String FTJ = "FTJ";

	public static final String FME = "FME";

	public static final String FQZ = "FQZ";

	public static final String FHB_DC = "FHB01";
	public static final String FHB_WF = "FHB02";
	public static final String FHB_TM = "FHB03";
	public static final String FHB_CW = "FHB04";
	public static final String FHB_YD = "FHB05";
	public static final String FHB_XZCJR = "FHB06";
	public static final String FHB_ZJCJR = "FHB07";
	public static final String FHB_SCCJR = "FHB08";
	public static final String FHB_TJ = "FHB09";

	/**
	 * The trailing ":" takes the single-separator path: cmdCode "FJD", empty subCodes, so no fourth
	 * field.
	 */
	public static final String FJD = "FJD:";

	public static final String FFH = "FFH";

	public static final String FLQD = "FLQD";

	public static final String FMS = "FMS";

	public static final String FWC = "FWC";

	public static final String FDP_FB = "FDP01";
	public static final String FDP_KS = "FDP02";
	public static final String FDP_GD = "FDP03";

	public static final String FJX_ZT = "FJX01";
	public static final String FJX_PHB = "FJX02";
	public static final String FJX_ZT_TM = "FJX03";
	public static final String FJX_PHB_TM = "FJX04";
	
	/**
	 * The cmdCode here is "FPD" and the number after the colon is the sub-code; for example,
	 * FPD_GW gives "FPD" and "02".
	 */
	public static final String FPD_GW = "FPD:02";
	
	public static final String FPD_XX = "FPD:03";
	
	public static final String FPD_BM = "FPD:04";
	
	public static final String FPD_SS = "FPD:05";
	
	public static final String FPD_SQ = "FPD:06";
	
	public static final String FPD_JD = "FPD:07";
	
	public static final String FPD_JY = "FPD:08";
	
	public static final String FPD_QC = "FPD:09";
	
	public static final String FPD_FC = "FPD:10";
	
	public static final String FPD_GJ = "FPD:11";
	
	public static final String FPD_LC = "FPD:12";
	
	public static final String FPD_HB = "FPD:13";
	
	public static final String FPD_CT = "FPD:14";
	
	public static final String FPD_GDFL = "FPD:15";
	
	public static final String FPD_JDYD = "FPD:16";
	
	public static final String FPD_CY = "FPD:01";

	public static final String FYH_FJ = "FYH01";

	public static final String FYH_ZR = "FYH02";

	public static final String FYH_SS = "FYH03";

	public static final String FYH_TM = "FYH04";

	public static final String FYY = "FYY";

	public static final String FTQ = "FTQ";

    public static final String FHT_QB = "FHT01";
    public static final String FHT_ZB = "FHT02";

    public static final String FHT_YD = "FHT06";

    public static final String FHT_XZ = "FHT03";

    public static final String FHT_JJ = "FHT04";

    public static final String FHT_RQ = "FHT05";

    public static final String FHT_TJ = "FHT07";

	public static final String FGX_GX = "FGX01";
	public static final String FGX_BGX = "FGX02";

	public static final String FBJ = "FBJ";

	public static final String FCS = "FCS";
	public static final String FCS_DW = "FCS01:01";
	public static final String FCS_ZJLL = "FCS01:02";
	public static final String FCS_QT = "FCS01:03";

	public static final String FDT = "FDT";
	public static final String FDT_ZJ = "FDT02";
	public static final String FDT_GJ = "FDT03";

	public static final String FLC_ZZ = "FLC01";
	public static final String FLC_CC = "FLC02";
	/**
	 * Each family shares one cmdCode, such as "FLC03" or "FLC04", and differs only in the sub-code
	 * field of the record.
	 */
	public static final String FLC_SX_SJ_QB = "FLC03:01";
	public static final String FLC_SX_SJ_6 = "FLC03:02";
	public static final String FLC_SX_SJ_12 = "FLC03:03";
	public static final String FLC_SX_SJ_18 = "FLC03:04";
	public static final String FLC_SX_SJ_24 = "FLC03:05";
	public static final String FLC_SX_CX_QB = "FLC04:01";
	public static final String FLC_SX_CX_G = "FLC04:02";
	public static final String FLC_SX_CX_C = "FLC04:03";
	public static final String FLC_SX_CX_D = "FLC04:04";
	public static final String FLC_SX_CX_Z = "FLC04:05";
	public static final String FLC_SX_CX_Q = "FLC04:06";
	public static final String FLC_SX_CX_T = "FLC04:07";
	public static final String FLC_SX_CX_K = "FLC04:08";
	public static final String FLC_SX_CX_N = "FLC04:09";
	public static final String FLC_SX_CX_P = "FLC04:10";
	public static final String FLC_SX_CX_O = "FLC04:11";
	public static final String FLC_SX_CX_L = "FLC04:12";
	public static final String FLC_SX_CX_Y = "FLC04:13";
	public static final String FLC_SX_CX_QT = "FLC04:14";
	public static final String FLC_PX_SJ = "FLC05:01";
	public static final String FLC_PX_CC = "FLC05:02";
	public static final String FLC_DPCX = "FLC06";
	public static final String FLC_ZZ_TM = "FLC07";

	public static final String FXF = "FXF";
}
