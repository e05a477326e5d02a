/*
 * Records one user's editing session in the /document/history section of an XML document. The
 * constructor runs AddHistory at once; it reuses or creates that user's colour style, appends a
 * revision pointing at the style and a savelog pointing at the revision, and keeps the savelog's
 * position. LogStructRevision later stamps that position onto logElement entries, tying each text
 * version to this save. Indexes are zero-based positions in their node lists, and -1 marks
 * failure.
 */
package quameVan;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Revision // 用户修订操作类
{
	private Document document; // 当前文档

	private String userName = ""; // 当前操作用户名

	private String modifyTime = ""; // 当前操作时间

	/**
	 * Stays -1 when the user or time is missing, the time doesn't parse, or any node can't be
	 * added.
	 */
	private int saveLogIndex = -1; // 记录存盘记录索引

	public Revision(Document doc, String username, String modifytime)
	{
		document = doc;
		userName = username;
		modifyTime = modifytime;
		saveLogIndex = AddHistory();

	}

	public int getSaveLogIndex()
	{
		return saveLogIndex;
	}

	private int AddHistory()// 添加历史数据
	{
		int savelogindex = -1;
		try
		{
			// Without both a user and a time, nothing is written to the history.
			if (userName == null || userName.length() <= 0 || modifyTime == null || modifyTime.length() <= 0)
			{
				return savelogindex;
			}

			// The input must be fourteen digits in year, month, day, hour, minute, second order; a
			// parse failure throws, is caught below, and leaves -1.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = dateFormat.parse(modifyTime);
			if (date == null)
			{
				return savelogindex;
			}

			// The reformatted text replaces modifyTime, so the revision and savelog attributes
			// store this readable form.
			dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

			modifyTime = dateFormat.format(date);

			// Order matters here: the revision needs the style index, and the savelog needs the
			// revision index.
			int styleindex = SetStyle();
			if (styleindex == -1)
			{
				return -1;
			}

			int revisionindex = AddRevision(styleindex);
			if (revisionindex != -1)
			{
				savelogindex = AddSaveLog(revisionindex);
			}
			else
			{
				return -1;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return savelogindex;
	}

	/**
	 * Takes the style index from a revision already recorded for the same user, so one user keeps
	 * one colour across saves; a new style is appended only when no such revision is found.
	 */
	private int SetStyle() // 设置编辑样式
	{
		int styleIndex = -1;
		try
		{
			Node revision = DOMUtil.parseForNode(document.getDocumentElement(), "/document/history/revisions/revision[@user=" + toXPathLiteral(userName) + "]");// 根据用户名获取<revision>节点
			if (revision != null)
			{
				// A revision without a style attribute yields "", which makes parseInt throw and
				// this method return -1.
				styleIndex = Integer.parseInt(((Element) revision).getAttribute("style")); // 获取样式
			}
			if (styleIndex == -1)
			{
				styleIndex = AddStyle(); // 添加样式
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return styleIndex;
	}

	// 将字符串转换为XPath字符串字面量，处理其中的引号
	private static String toXPathLiteral(String value)
	{
		// Picks the quote kind that is absent from the value: ab gives 'ab' and a'b gives "a'b".
		// With both kinds present, it splits on single quotes and rejoins them through concat, so
		// a'b"c gives concat('a', "'", 'b"c').
		if (value.indexOf('\'') < 0)
		{
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0)
		{
			return "\"" + value + "\"";
		}
		StringBuilder literal = new StringBuilder("concat(");
		// Limit -1 keeps empty pieces, so leading or trailing quotes are not lost.
		String[] parts = value.split("'", -1);
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0)
			{
				literal.append(", \"'\", ");
			}
			literal.append("'").append(parts[i]).append("'");
		}
		return literal.append(")").toString();
	}

	/**
	 * The three children share one colour and carry fixed sub-style numbers 0, 1 and 2 for insert,
	 * modify and delete.
	 */
	private int AddStyle() // 新增样式
	{
		String color = SetColor(); // 统一设置样式的颜色
		Node insertNode = document.createElement("insert"); // 插入
		((Element) insertNode).setAttribute("style", "0"); // 样式序号
		((Element) insertNode).setAttribute("color", color); // 颜色
		Node modifyNode = document.createElement("modify"); // 修改
		((Element) modifyNode).setAttribute("style", "1");
		((Element) modifyNode).setAttribute("color", color);
		Node deleteNode = document.createElement("delete"); // 删除
		((Element) deleteNode).setAttribute("style", "2");
		((Element) deleteNode).setAttribute("color", color);
		Node style = document.createElement("style"); // style类型节点
		style.appendChild(insertNode);
		style.appendChild(modifyNode);
		style.appendChild(deleteNode);
		try
		{
			Node styles = DOMUtil.parseForNode(document.getDocumentElement(), "/document/history/styles");
			styles.appendChild(style);
			NodeList styleList = DOMUtil.parseForNodeList(document.getDocumentElement(), "/document/history/styles/style");
			// Count minus one is the new node's position because appendChild puts it last; a
			// missing styles node throws and gives -1.
			return styleList.getLength() - 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * The colour depends on how many styles exist before the new one is appended.
	 */
	private String SetColor() // 设置颜色 根据已有的styles节点查看已有颜色数目
	{
		String colorStr = "#FF0000";
		int styleCount = 0;
		try
		{
			NodeList styleList = DOMUtil.parseForNodeList(document.getDocumentElement(), "/document/history/styles/style");
			styleCount = styleList.getLength();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		switch (styleCount)
		{
		case 0:
			colorStr = "#FF0000";// red
			break;
		case 1:
			colorStr = "#0000FF";// blue
			break;
		case 2:
			colorStr = "#008000";// green
			break;
		default:
			// From the fourth style on, shades of grey are used: 3 styles give 24, hex 18,
			// #181818; 32 styles give 256 % 255 = 1, #010101. The & 0xFF undoes the byte's sign.
			byte b = (byte) (styleCount * 8 % 255);// 对目前颜色的个数乘系数8，然后取余数
			String hex = Integer.toHexString(b & 0xFF);// 10进制转换16进制
			if (hex != null)
			{
				if (hex.length() == 1)
				{
					hex = "0" + hex; // 长度不足补0。
				}
				colorStr = "#" + hex + hex + hex;
			}
			break;
		}
		return colorStr;
	}

	private int AddRevision(int styleindex)// 添加修订记录
	{
		Node revision = document.createElement("revision");
		((Element) revision).setAttribute("user", userName);
		((Element) revision).setAttribute("time", modifyTime);
		((Element) revision).setAttribute("style", Integer.toString(styleindex));
		try
		{
			Node revisions = DOMUtil.parseForNode(document.getDocumentElement(), "/document/history/revisions");
			revisions.appendChild(revision);
			NodeList revisionList = DOMUtil.parseForNodeList(document.getDocumentElement(), "/document/history/revisions/revision");
			// As with styles, the appended revision is last, so its position is the count minus
			// one.
			return revisionList.getLength() - 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return -1;
	}

	private int AddSaveLog(int revisionindex) // 添加存盘日志
	{
		Node savelog = document.createElement("savelog");
		((Element) savelog).setAttribute("user", userName);
		((Element) savelog).setAttribute("time", modifyTime);
		((Element) savelog).setAttribute("revision", Integer.toString(revisionindex));
		try
		{
			Node savelogs = DOMUtil.parseForNode(document.getDocumentElement(), "/document/history/savelogs");
			savelogs.appendChild(savelog);
			NodeList savelogList = DOMUtil.parseForNodeList(document.getDocumentElement(), "/document/history/savelogs/savelog");
			return savelogList.getLength() - 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return -1;

	}

	/**
	 * Keeps one logElement per save under logListNode. With no entries yet, it writes a baseline
	 * tagged -1 holding previousText, then one for this save. Otherwise it overwrites the text of
	 * the entry tagged with this save's index, or appends one, so repeated calls in the same
	 * session keep only the latest text. Returns false only when an exception occurs.
	 */
	public boolean LogStructRevision(Node logListNode, String previousText, String currentText) // 记录结构修订
	{
		boolean flag = false;
		try
		{
			NodeList logElementList = DOMUtil.parseForNodeList(logListNode, "logElement");
			if (logElementList.getLength() > 0)
			{
				for (int i = 0; i < logElementList.getLength(); i++)
				{
					Element node = (Element) logElementList.item(i);
					if (Integer.toString(saveLogIndex).equals(node.getAttribute("revisionIndex")))
					{
						node.setAttribute("text", currentText);
						flag = true;
						break;
					}
				}
				if (!flag)
				{
					logListNode.appendChild(AddLogElement(saveLogIndex, currentText));
					flag = true;
				}
			}
			else
			{
				logListNode.appendChild(AddLogElement(-1, previousText));
				logListNode.appendChild(AddLogElement(saveLogIndex, currentText));
				flag = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Builds a detached element; the caller must append it.
	 */
	private Node AddLogElement(int revisionIndexAttr, String text) // 新增logElement节点
	{
		Node logElement = document.createElement("logElement");
		((Element) logElement).setAttribute("revisionIndex", Integer.toString(revisionIndexAttr));
		((Element) logElement).setAttribute("text", text);
		((Element) logElement).setAttribute("revisiontype", "");
		((Element) logElement).setAttribute("editorname", "");
		return logElement;
	}
}
