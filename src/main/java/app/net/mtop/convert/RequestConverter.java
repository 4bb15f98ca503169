/*
 * Turns a NetRequest's request object into an MtopRequest by reflection. Fields named API_NAME,
 * VERSION, NEED_ECODE and NEED_SESSION on the object's own class set the request's header values.
 * Every other non-null field becomes a string parameter, kept as is if it is already a String and
 * serialized by fastjson otherwise. The parameters go into dataParams and, rendered as a JSON
 * object string, into data; a Map request object also adds its entries.
 */
package app.net.mtop.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.service.net.NetRequest;

import net.misalin.Converter2;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.MtopRequest;

public class RequestConverter implements Converter2<NetRequest, MtopRequest> {

	@Override
	public MtopRequest to(NetRequest netRequest) {
		Object outDO = netRequest.getRequestDO();
		MtopRequest mtopRequest = new MtopRequest();
		// A null request object yields a bare MtopRequest with no api name, version, data or
		// params.
		if (outDO != null) {
			RequestConverter.fillRequest(mtopRequest, outDO);

			Map<String, String> paramMap = RequestConverter.toParamMap(outDO);
			String dataStr = RequestConverter.toDataString(paramMap);

			mtopRequest.setData(dataStr);
			mtopRequest.dataParams = paramMap;
		}

		return mtopRequest;
	}

	public static void fillRequest(MtopRequest mtopRequest, Object outDO) {
		if (outDO != null) {

			// readField scans only fields declared by the object's own class, so a constant
			// inherited from a superclass is not found.
			Object apiName = RequestConverter.readField("API_NAME", outDO);
			if (apiName != null) {
				mtopRequest.setApiName(apiName.toString());
			}
			Object version = RequestConverter.readField("VERSION", outDO);
			if (version != null) {
				mtopRequest.setVersion(version.toString());
			}

			boolean needEcode = RequestConverter.readNeedEcode(outDO);

			// The two flags are only ever set to true; a false or absent flag leaves the
			// MtopRequest's own default untouched.
			if (needEcode) {
				mtopRequest.setNeedEcode(needEcode);
			}

			boolean needSession = RequestConverter.readNeedSession(outDO);
			if (needSession) {
				mtopRequest.setNeedSession(needSession);
			}
		}
	}

	/**
	 * 将参数Map转换成业务参数Json切串
	 */
	public static String toDataString(Map<String, String> paramMap) {
		// Every key and value passes through JSON.toJSONString, so both come out as quoted,
		// escaped strings. Example: {a="1", b="x"} gives {"a":"1","b":"x"}, in the map's iteration
		// order. A value that was serialized earlier, such as "[1,2]", is quoted again as a
		// string. A null or empty map gives {}.
		StringBuilder dataStr = new StringBuilder("{");
		if (paramMap != null && paramMap.size() > 0) {
			StringBuilder tmpStr = new StringBuilder();
			for (Map.Entry<String, String> entrys : paramMap.entrySet()) {
				String key = entrys.getKey();
				String value = entrys.getValue();
				if (key != null && value != null) {
					// A pair that fails to serialize is logged and left out, and the remaining
					// pairs still go in.
					try {
						tmpStr.append(new StringBuilder().append(JSON.toJSONString(key)).append(":")
								.append(JSON.toJSONString(value)).append(","));
					} catch (Exception e) {
						TBSdkLog.e("mtopsdk.ReflectUtil", "[converMapToDataStr] convert key=" + key + ",value=" + value
								+ " to dataStr error ---" + e.toString());
					}
				}
			}
			// Dropping the last character removes the trailing comma; the length check skips this
			// when no pair was appended.
			int tmpLength = tmpStr.toString().length();
			if (tmpLength > 1) {
				dataStr.append(tmpStr.substring(0, tmpLength - 1));
			}
		}
		dataStr.append("}");
		return dataStr.toString();
	}

	public static Map<String, String> toParamMap(Object outDO) {
		if (outDO == null) {
			return new HashMap<String, String>();
		}
		Class<?> clazz = outDO.getClass();

		return collectParams(outDO, clazz);
	}

	/**
	 * Declared fields of any visibility on this class go in first. Public fields, which include
	 * inherited ones, follow with superCheck true so they never overwrite a name already taken.
	 * Map entries come last and likewise don't overwrite.
	 */
	public static Map<String, String> collectParams(Object outDO, Class<?> clazz) {
		HashMap<String, String> dataParams = new HashMap<String, String>();
		RequestConverter.addFieldParams(outDO, clazz.getDeclaredFields(), dataParams, false);
		RequestConverter.addFieldParams(outDO, clazz.getFields(), dataParams, true);


		if (outDO instanceof Map) {
			addMapParams((Map) outDO, dataParams);
		}
		return dataParams;
	}

	public static void addMapParams(Map dos, HashMap<String, String> dataParams) {
		// Entries with null values are dropped, keys are turned into strings with toString, and
		// the reserved names are skipped just as they are for fields.
		for (Object key : dos.keySet()) {
			Object value = dos.get(key);

			if ((value == null)) {
				continue;
			}
			if (shouldSkipField(key.toString(), dataParams, true)) {
				continue;
			}

			try {
				if (value instanceof String) {
					dataParams.put(key.toString(), value.toString());
				} else {
					dataParams.put(key.toString(), JSON.toJSONString(value));
				}
			} catch (Throwable e) {
				TBSdkLog.e("mtopsdk.ReflectUtil", "transform biz param to json string error.---" + e.toString());
			}
		}
	}

	public static void addFieldParams(Object outDO, Field[] fields, HashMap<String, String> dataParams, boolean superCheck) {
		if ((fields == null) || (fields.length == 0)) {
			return;
		}
		String name = null;
		// A field whose read throws is logged, its value stays null and the null check below drops
		// it. Static fields are read too, apart from the reserved names.
		for (int i = 0; i < fields.length; i++) {
			Object value = null;
			try {
				name = fields[i].getName();
				if (shouldSkipField(name, dataParams, superCheck)) {
					continue;
				}
				// Needed so that private fields can be read.
				fields[i].setAccessible(true);
				value = fields[i].get(outDO);
			} catch (Throwable e) {
				TBSdkLog.e("mtopsdk.ReflectUtil", "getRow biz param error through reflection.---" + e.toString());
			}
			if ((value == null)) {
				continue;
			}
			try {
				// Json串不变; 非Json串用json工具序列化
				if (value instanceof String) {
					dataParams.put(name, value.toString());
				} else {
					dataParams.put(name, JSON.toJSONString(value));
				}
			} catch (Throwable e) {
				TBSdkLog.e("mtopsdk.ReflectUtil", "transform biz param to json string error.---" + e.toString());
			}
		}
	}

	public static boolean shouldSkipField(String fieldName, HashMap<String, String> dataParams, boolean superCheck) {
		// Names containing $ are synthetic fields, such as an inner class's reference to its outer
		// instance.
		if (fieldName.indexOf("$") != -1) {
			return true;
		}
		// The four constant names must match exactly, while serialVersionUID and ORIGINALJSON are
		// matched ignoring case.
		if (("API_NAME".equals(fieldName)) || ("VERSION".equals(fieldName)) || ("NEED_ECODE".equals(fieldName))
				|| ("NEED_SESSION".equals(fieldName)) || ("serialVersionUID".equalsIgnoreCase(fieldName))) {
			return true;
		}
		if ("ORIGINALJSON".equalsIgnoreCase(fieldName)) {
			return true;
		}
		// Duplicates are rejected only in the superCheck passes; the first pass cannot meet a
		// repeated name because one class never declares two fields with the same name.
		if ((superCheck) && (dataParams.containsKey(fieldName))) {
			return true;
		}
		return false;
	}

	/**
	 * 通过反射获取无参数某个字段值
	 */
	public static Object readField(String name, Object outDO) {
		if (outDO == null) {
			return null;
		}
		if (name == null) {
			return null;
		}
		Class<?> clazz = outDO.getClass();
		Field[] fields = clazz.getDeclaredFields();
		Object b = null;
		// setAccessible is applied to every scanned field, not only the match. The result is null
		// when no field has the name or its read fails.
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			if (field.getName().equals(name)) {
				try {
					b = field.get(outDO);
					break;
				} catch (IllegalArgumentException e) {
					TBSdkLog.e("mtopsdk.ReflectUtil", e.toString());
				} catch (IllegalAccessException e) {
					TBSdkLog.e("mtopsdk.ReflectUtil", e.toString());
				}
			}
		}
		return b;
	}

	/**
	 * 通过反射获取无参数NEED_ECODE值
	 */
	public static boolean readNeedEcode(Object outDO) {
		Object b = readField("NEED_ECODE", outDO);

		// When present, NEED_ECODE must hold a Boolean (Field.get boxes a boolean field); when
		// absent it reads as false.
		return b != null ? ((Boolean) b).booleanValue() : false;
	}

	/**
	 * 通过反射获取无参数NEED_SESSION 值
	 */
	public static boolean readNeedSession(Object outDO) {
		Object b = readField("NEED_SESSION", outDO);

		// Same rule as NEED_ECODE: the value must be a Boolean, and absence means false.
		return b != null ? ((Boolean) b).booleanValue() : false;
	}

}
