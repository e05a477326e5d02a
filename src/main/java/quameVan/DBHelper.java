/*
 * Fetches template XML and XSLT text from a remote query service over HTTP. Each lookup builds a
 * SQL SELECT around the quoted id and hex-encodes it with ToUrlString. It then posts it with
 * sendPost to the address in conn, cuts the response's XML declaration, parses the rest and pulls
 * base64-decoded columns out with GetFieldByName. Any failure is printed and yields an empty
 * string, or leaves the module's fields as they were.
 */
package quameVan;

import Module.TplModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import sun.misc.BASE64Decoder;

public class DBHelper
{
	/**
	 * Endpoint shared by every query; set it before the first lookup, because an empty value makes
	 * sendPost fail and return "".
	 */
	public static String conn = "";

	public static String getTemplate(String tempid) // 根据模板ID查询模板
	{
		try
		{
			String url = conn;
			String sql = "SELECT TPL_DATA FROM TEMPLATE.TPL_TEMPLATE WHERE TPL_ID='" + quoteSql(tempid) + "'";
			String param = "sql=" + ToUrlString(sql) + "&normalsql=0";
			String result = sendPost(url, param);
			// Text up to and including the first "?>" is cut so the parser receives only element
			// content; a response without a declaration is parsed as it is.
			int index = result.indexOf("?>");
			if (index > -1)
			{
				result = result.substring(index + 2);
			}
			Document doc = DOMUtil.parseForDoc(result, "UTF-8");
			return GetFieldByName("TPL_DATA", doc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Fills tpl's XML and XSLT from one TPL_STYLES row in a single request, using the same column
	 * decoding as the single-field lookups.
	 */
	public static void getTemplateStyle(TplModule tpl, String tempid)
	{
		if (tpl == null)
			tpl = new TplModule();

		try
		{
			String url = conn;
			String sql = "SELECT TPL_DATA,TPL_XSLT FROM TEMPLATE.TPL_STYLES WHERE TPL_ID='" + quoteSql(tempid) + "'";
			String param = "sql=" + ToUrlString(sql) + "&normalsql=0";
			String result = sendPost(url, param);
			int index = result.indexOf("?>");
			if (index > -1)
			{
				result = result.substring(index + 2);
			}
			Document doc = DOMUtil.parseForDoc(result, "UTF-8");
			tpl.setTplXml(GetFieldByName("TPL_DATA", doc));
			tpl.setTplXslt(GetFieldByName("TPL_XSLT", doc));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String getTemplateXslt(String tempid) // 根据模板ID查询模板XSLT
	{
		try
		{
			String url = conn;
			String sql = "SELECT TPL_XSLT FROM TEMPLATE.TPL_STYLES WHERE TPL_ID='" + quoteSql(tempid) + "'";
			String param = "sql=" + ToUrlString(sql) + "&normalsql=0";
			String result = sendPost(url, param);
			int index = result.indexOf("?>");
			if (index > -1)
			{
				result = result.substring(index + 2);
			}
			Document doc = DOMUtil.parseForDoc(result, "UTF-8");
			return GetFieldByName("TPL_XSLT", doc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	// 转义SQL字符串字面量中的单引号
	private static String quoteSql(String value)
	{
		// Doubling each quote keeps the id inside the SQL literal, so a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Reads this response layout: the root carries fieldcount and field0..fieldN attributes that
	 * name the columns, its first child is the row, and that row's i-th child holds column i as
	 * base64 UTF-8 text. Returns "" when the root has no child, no column matches, or decoding
	 * fails; if several columns match, the last one wins.
	 */
	public static String GetFieldByName(String name, Document myDoc)
	{
		String result = "";
		if (myDoc.getDocumentElement() != null)
		{
			Node myCurrentElement = myDoc.getDocumentElement().getFirstChild();
			if (myCurrentElement == null)
			{
				return "";
			}
			else
			{
				// Only the requested name is normalised; the fieldN attributes are compared
				// exactly, so they must already be upper case.
				name = name.toUpperCase().trim();
				int total = GetFieldCount(myDoc);
				for (int i = 0; i < total; i++)
				{
					if (name.equals(myDoc.getDocumentElement().getAttribute("field" + i)))
					{
						byte[] b;
						result = myCurrentElement.getChildNodes().item(i).getTextContent();
						try
						{
							b = new BASE64Decoder().decodeBuffer(result);

							result = new String(b, "UTF-8");
						}
						catch (Exception e)
						{
							e.printStackTrace();
							return "";
						}
					}

				}
			}
		}
		return result;
	}

	public static int GetFieldCount(Document myDoc)
	{
		// A missing attribute reads as "", so parseInt throws and the calling lookup's catch
		// returns "".
		return Integer.parseInt(myDoc.getDocumentElement().getAttribute("fieldcount"));
	}

	/**
	 * Turns the platform-default bytes into two upper-case hex digits each, e.g. "A=1" becomes
	 * "413D31", so the SQL needs no URL escaping.
	 */
	public static String ToUrlString(String data)
	{
		String str = "";
		byte[] byt = data.getBytes();
		int i = 0;
		int length = byt.length;
		while (i < length)

		{
			// Masking with 0xff maps negative bytes to 0..255 before conversion.
			String hex = Integer.toHexString(byt[i] & 0xff);
			if (hex.length() < 2)
			{
				hex = "0" + hex;
			}
			str += hex;
			i++;
		}
		return str.toUpperCase();
	}

	/**
	 * Sends param as the request body and joins the response lines without their line breaks. On
	 * any error it returns what was read so far, usually "", but never null, so callers can call
	 * indexOf on it directly.
	 */
	public static String sendPost(String url, String param)
	{
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try
		{
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(param);
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null)
			{
				result += line;
			}
		}
		catch (Exception e)
		{
			System.out.println("发送 POST 请求出现异常！" + e);
			e.printStackTrace();
		}
		finally

		{
			try
			{
				if (out != null)
				{
					out.close();
				}
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}

		}

		return result;
	}

}
