/*
 * Reads update-related XML from streams with DOM parsing, using factories from newFactory that
 * switch off external entities. parseXml scans the root's direct child elements for version, APK
 * path, download URL and dialog text values and packs them into one CVersionInfo. The two
 * paseFileXml overloads turn each direct child element of the root into a CUpdatePackInfo from its
 * path, version and size attributes. One returns a new list marked non-tiny; the other appends to
 * the caller's list marked tiny. Parse errors and malformed sizes reach the caller as exceptions.
 */
package org.lanlavel.lib;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParseXmlService {
	// 创建不解析外部实体的DocumentBuilderFactory
	private static DocumentBuilderFactory newFactory() {
		// If the parser rejects either feature, the ParserConfigurationException is ignored and
		// the factory keeps its default entity handling.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性时忽略
		}
		return factory;
	}

	public static CVersionInfo parseXml(InputStream xml) throws Exception {// 将xml文件中的版本信息封装在CVersionInfo中返回
		CVersionInfo versionInfo = null;

		DocumentBuilderFactory factory = newFactory();// 创建一个DocumentBuilderFactory 对象
		DocumentBuilder builder = factory.newDocumentBuilder();// 通过DocumentBuilderFactory对象得到DocumentBuilder 对象
		Document document = builder.parse(xml);// 获取xml文件
		Element root = document.getDocumentElement();//获取根节点
		NodeList nl = root.getChildNodes();//获取孩子节点

		versionInfo = new CVersionInfo();
		versionInfo.m_httpAPKURL = null;
		// The type-specific element name is built from CGameConfig.versionType, so "beta" gives
		// "beta_httpapkurl"; when versionType is null, that branch never matches.
		String httpFlag = CGameConfig.versionType;
		if(httpFlag != null)
		{
			httpFlag = httpFlag + "_httpapkurl";
		}
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)//判断是不是元素节点
				continue;
			Element el = (Element) node;//对子节点进行处理，也就是下面的curversion,lastapkpath，httpapkurl 等等
			if ("curversion".equals(el.getNodeName())) {
				// Each recognized element must contain text, because getFirstChild returns null
				// for an empty element and its value is read directly.
				Node firstChild = el.getFirstChild();//先调取指定节点的第一个子节点
				String val = firstChild.getNodeValue();//通过那个子节点获取它的value，也就是curversion结点的值

				versionInfo.m_curVersion = val;
			} else if ("lastapkpath".equals(el.getNodeName())) {
				Node firstChild = el.getFirstChild();
				String val = firstChild.getNodeValue();
				versionInfo.m_lastAPKPath = val;
			}
			else if ("httpapkurl".equals(el.getNodeName())) {
				Node firstChild = el.getFirstChild();
				String val = firstChild.getNodeValue();
				// The plain httpapkurl only fills an empty slot, while the type-specific element
				// always overwrites, so the specific URL wins whichever order they appear in.
				if(versionInfo.m_httpAPKURL == null)
				{
					versionInfo.m_httpAPKURL = val;
				}
			}
			else if( (httpFlag != null) && (httpFlag.equals(el.getNodeName())))
			{
				Node firstChild = el.getFirstChild();
				String val = firstChild.getNodeValue();
				versionInfo.m_httpAPKURL = val;
			}
			else if ("dlgmsg_wifi".equals(el.getNodeName())) {
				Node firstChild = el.getFirstChild();
				String val = firstChild.getNodeValue();
				versionInfo.m_wifiDlgMsg = val;
			} else if ("dlgmsg_nowifi".equals(el.getNodeName())) {
				Node firstChild = el.getFirstChild();
				String val = firstChild.getNodeValue();
				versionInfo.m_noWifiDlgMsg = val;
			}
		}
		return versionInfo;
	}
	
	public static List<CUpdatePackInfo> paseFileXml(InputStream xml) throws Exception {
		List<CUpdatePackInfo> mlstPack = new LinkedList<CUpdatePackInfo>();
		DocumentBuilderFactory factory = newFactory();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(xml);
		Element root = document.getDocumentElement();
		NodeList nl = root.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element el = (Element) node;
			CUpdatePackInfo info = new CUpdatePackInfo();
			info.m_updateFilePath = el.getAttribute("path");
			info.m_version=el.getAttribute("version");
			// getAttribute returns an empty string for a missing attribute, so a missing or
			// non-numeric size throws NumberFormatException and aborts the whole parse.
			info.m_size=Long.parseLong(el.getAttribute("size"));
			info.m_IsTinyRes = false;
			mlstPack.add(info);
		}
		return mlstPack;		
	}
	
	/**
	 * Parses like the list-returning overload but appends to the given list and marks the entries
	 * tiny, so several files can be merged into one list.
	 */
	public static void paseFileXml(InputStream xml,List<CUpdatePackInfo> mlstPack) throws Exception {
		DocumentBuilderFactory factory = newFactory();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(xml);
		Element root = document.getDocumentElement();
		NodeList nl = root.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element el = (Element) node;
			CUpdatePackInfo info = new CUpdatePackInfo();
			info.m_updateFilePath = el.getAttribute("path");
			info.m_version=el.getAttribute("version");
			info.m_size=Long.parseLong(el.getAttribute("size"));
			info.m_IsTinyRes = true;
			mlstPack.add(info);
		}
	}
}
