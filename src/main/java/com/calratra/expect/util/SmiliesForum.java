/*
 * Loads custom emoticon definitions from XML files in the assets smilies/ folder and rewrites text
 * by replacing each emoticon code with its emoji. The first getInStance call builds the single
 * instance. Its constructor runs addAllSmilies, which parses each file listed in
 * AppConfig.SMILIES_FILE through parseXml and domParser and appends every SmiliesEntity to one
 * shared list. domParser walks the DOM by each element's id attribute and passes code and emoji
 * text through meaning, so both can go straight into String.replaceAll. parseSmilies then applies
 * every pair in load order.
 */
package com.calratra.expect.util;

import android.app.Activity;
import android.util.Log;

import com.calratra.expect.AppConfig;
import com.calratra.expect.bean.SmiliesRootEntity;
import com.calratra.expect.bean.SmiliesRootEntity.DataEntity;
import com.calratra.expect.bean.SmiliesRootEntity.SmiliesEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 自定义表情工具类
 * 
 */
public class SmiliesForum {
	//存放表情的路径
	private static final String path = "smilies/";
	
	/**
	 * One shared instance. Only the Activity from the first getInStance call is used to read
	 * assets, and it is not kept after that.
	 */
	private static SmiliesForum smiliesForum = null;
	private Activity activity = null;
	/**
	 * All loaded emoticons, in file order and then in document order within each file.
	 * parseSmilies replaces in this order, so an emoji inserted by an earlier code can still be
	 * matched by a later code.
	 */
	private ArrayList<SmiliesEntity> smiliesList = null;
	/**
	 * Regex metacharacters that meaning prefixes with a backslash; the backslash itself is not in
	 * the list.
	 */
	private String[] meaningStr={
		 "(","[","{","/","^","-","$","|","}","]",")","?","*","+","."
	};
	
	/**
	 * init must run while activity is set, because parseXml passes this field to domParser. Once
	 * it is cleared, parseXml can no longer open assets after construction.
	 */
	private SmiliesForum(Activity activity) {
		this.activity = activity;
		init();
		this.activity = null;
	}
	
	public static SmiliesForum getInStance(Activity activity) {
		// A null instance is the only trigger for loading, so the smilies files are parsed once
		// for as long as this static field holds the instance.
		if (smiliesForum == null) {
			smiliesForum = new SmiliesForum(activity);
		}
		return smiliesForum;
	}

	private void init() {
		addAllSmilies();
	}
	
	/**
	 * 解析指定xml
	 * @param fileName
	 * @return
	 */
	private SmiliesRootEntity parseXml(String fileName) {
        String src = path+fileName;
        SmiliesRootEntity smiliesRootEntity = domParser(activity, src);
        return smiliesRootEntity;
	}

	/**
	 * 将所有xml表情 加入对象
	 */
	private void addAllSmilies() {
		if (smiliesList == null) {
			smiliesList = new ArrayList<SmiliesEntity>();
		}
		// Files are read in the order AppConfig.SMILIES_FILE lists them. A file that fails to open
		// or parse makes domParser return null and is skipped, and the other files' emoticons are
		// kept.
		for (int i = 0; i < AppConfig.SMILIES_FILE.length; i++) {
			SmiliesRootEntity smiliesRootEntity = parseXml(AppConfig.SMILIES_FILE[i]);
			if (smiliesRootEntity != null) {
				// getData and getSmiliesList are used without null checks, so each loaded file
				// needs a Data element that contains a smilies element.
				List<SmiliesEntity> itemSmiliesList = smiliesRootEntity.getData().getSmiliesList();
				for (int j = 0; j < itemSmiliesList.size(); j++) {
					smiliesList.add(itemSmiliesList.get(j));
				}
			}
		}
	}
	
	/**
	 * 最终方法：对外提供
	 * @param src
	 * @return
	 */
	public String parseSmilies(String src) {
		// Each code was escaped by meaning at parse time, so replaceAll matches it literally; e.g.
		// code [smile] is stored as \[smile\]. The emoji was escaped the same way, and in a
		// replacement string a backslash makes the next character literal, so a $ in an emoji is
		// not read as a group reference.
		for (int i = 0;i < smiliesList.size();i++) {
			SmiliesEntity smilies = smiliesList.get(i);
			src = src.replaceAll(smilies.getCode(), smilies.getEmoji());
		}
		return src;
	}
	
	//在正则特殊字符前加反斜杠转义
	public String meaning(String src){
		// Each listed character is replaced everywhere it occurs, in list order. For example,
		// [smile] becomes \[smile] at "[" and then \[smile\] at "]". The contains check only skips
		// the replace when there is no match.
		for(int j=0;j<meaningStr.length;j++){
			if(src.contains(meaningStr[j])){
				src = src.replace(meaningStr[j], "\\"+meaningStr[j]);
			}
		}
		return src;
	}

	/**
	 * xml 解析方法
	 * @param activity
	 * @param filePath
	 * @return
	 */
	public SmiliesRootEntity domParser(Activity activity, String filePath) {
		SmiliesRootEntity smiliesRootEntity = null;
		InputStream in = null;
		try {
			in = activity.getResources().getAssets().open(filePath);
			// An IOException from opening the asset, a ParserConfigurationException here or a
			// SAXException from parse is thrown before smiliesRootEntity is created, so after the
			// catch blocks below the method returns null.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(in);
			Element element = document.getDocumentElement();
			NodeList rootNodes = element.getChildNodes();
			smiliesRootEntity = new SmiliesRootEntity();
			// Only element children of the root are read, and text and whitespace nodes are
			// skipped. Each element is identified by its id attribute rather than its tag name,
			// and its value is its first child's node value.
			for (int i = 0; i < rootNodes.getLength(); i++) {
				Node rootNode = rootNodes.item(i);
				if (rootNode.getNodeType() == Node.ELEMENT_NODE) {
					Element rootElement = (Element) rootNode;
					String rootIdName = rootElement.getAttribute("id");
					Log.i("idName", rootIdName);
					if ("Title".equals(rootIdName)) {
						String value = rootElement.getFirstChild().getNodeValue();
						smiliesRootEntity.setTitle(value);
					}
					if ("Version".equals(rootIdName)) {
						String value = rootElement.getFirstChild().getNodeValue();
						smiliesRootEntity.setVersion(value);
					}
					if ("Time".equals(rootIdName)) {
						String value = rootElement.getFirstChild().getNodeValue();
						smiliesRootEntity.setTime(value);
					}
					if ("From".equals(rootIdName)) {
						String value = rootElement.getFirstChild().getNodeValue();
						smiliesRootEntity.setFrom(value);
					}
					// The Data element holds the set's metadata plus a smilies element. The
					// DataEntity is attached before it is filled, so the root entity sees every
					// field set below.
					if ("Data".equals(rootIdName)) {
						NodeList dataNodes = rootElement.getChildNodes();
						DataEntity dataEntity = new DataEntity();
						smiliesRootEntity.setData(dataEntity);
						for (int j = 0; j < dataNodes.getLength(); j++) {
							Node dataNode = dataNodes.item(j);
							if (dataNode.getNodeType() == Node.ELEMENT_NODE) {
								Element dataElement = (Element) dataNode;
								String dataIdName = dataElement.getAttribute("id");
								if ("typeid".equals(dataIdName)) {
									String value = dataElement.getFirstChild().getNodeValue();
									dataEntity.setTypeid(value);
								}
								if ("available".equals(dataIdName)) {
									String value = dataElement.getFirstChild().getNodeValue();
									dataEntity.setAvailable(value);
								}
								if ("name".equals(dataIdName)) {
									String value = dataElement.getFirstChild().getNodeValue();
									dataEntity.setName(value);
								}
								if ("type".equals(dataIdName)) {
									String value = dataElement.getFirstChild().getNodeValue();
									dataEntity.setType(value);
								}
								if ("displayorder".equals(dataIdName)) {
									String value = dataElement.getFirstChild().getNodeValue();
									dataEntity.setDisplayorder(value);
								}
								if ("directory".equals(dataIdName)) {
									String value = dataElement.getFirstChild().getNodeValue();
									dataEntity.setDirectory(value);
								}
								if ("version".equals(dataIdName)) {
									String value = dataElement.getFirstChild().getNodeValue();
									dataEntity.setVersion(value);
								}
								// Every element child of the smilies element becomes one
								// SmiliesEntity, which is added to the list before its fields are
								// read; that element's own element children supply the fields by
								// id.
								if ("smilies".equals(dataIdName)) {
									NodeList smiliesesListNodes = dataElement.getChildNodes();
									List<SmiliesEntity> smiliesList = new ArrayList<SmiliesEntity>();
									dataEntity.setSmiliesList(smiliesList);
									for (int k = 0; k < smiliesesListNodes.getLength(); k++) {
										Node smiliesListNode = smiliesesListNodes.item(k);
										if (smiliesListNode.getNodeType() == Node.ELEMENT_NODE) {
											SmiliesEntity smilies = new SmiliesEntity();
											smiliesList.add(smilies);
											Element smiliesListElement = (Element) smiliesListNode;
											NodeList smiliesNodes = smiliesListElement.getChildNodes();
											for (int l = 0; l < smiliesNodes.getLength(); l++) {
												Node smiliesNode =  smiliesNodes.item(l);
												if (smiliesNode.getNodeType() == Node.ELEMENT_NODE) {
													Element smiliesElement = (Element) smiliesNode;
													String smiliesIdName = smiliesElement.getAttribute("id");
													if ("id".equals(smiliesIdName)) {
														String value = smiliesElement.getFirstChild().getNodeValue();
														smilies.setId(value);
													}
													if ("typeid".equals(smiliesIdName)) {
														String value = smiliesElement.getFirstChild().getNodeValue();
														smilies.setTypeid(value);
													}
													if ("displayorder".equals(smiliesIdName)) {
														String value = smiliesElement.getFirstChild().getNodeValue();
														smilies.setDisplayorder(value);
													}
													if ("type".equals(smiliesIdName)) {
														String value = smiliesElement.getFirstChild().getNodeValue();
														smilies.setType(value);
													}
													if ("code".equals(smiliesIdName)) {
														String value = smiliesElement.getFirstChild().getNodeValue();
														// Code and emoji are both escaped here, which
														// parseSmilies relies on when it passes them to
														// replaceAll.
														value = meaning(value);
														smilies.setCode(value);
													}
													if ("url".equals(smiliesIdName)) {
														String value = smiliesElement.getFirstChild().getNodeValue();
														smilies.setUrl(value);
													}
													if ("emoji".equals(smiliesIdName)) {
														String value = smiliesElement.getFirstChild().getNodeValue();
														value = meaning(value);
														smilies.setEmoji(value);
													}
												} 
											}
										} 
									} 
								} 
							} 
						} 
					} 
				} 
			} 
		} catch (IOException e) {
            ToastUtil.printErr(e);
		} catch (SAXException e) {
            ToastUtil.printErr(e);
		} catch (ParserConfigurationException e) {
            ToastUtil.printErr(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					ToastUtil.printErr(e);
				}
			}
		}
		return smiliesRootEntity;
	}

}
