/*
 * Reads profile XML into a map of ProfileSection objects keyed by section name, each holding
 * ProfileParameter objects keyed by parameter name, and writes such maps back as DOM elements.
 * scanDocument walks the tree to fill the map, and createProfileDocument builds a fresh document
 * from one. The other package methods look up, insert, update, delete or merge parameter elements
 * in an existing document, where a parameter is looked up in its own section with a fallback to
 * the section named "default". The only instance state is deletedElements, which is filled and
 * emptied within each cleanDeleteElements call.
 */
package com.sap.rprof.dbprofiles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Helper methods for reading and updating profile sections and parameters in DOM documents
 */
public class XMLUtil {
	/**
	 * Attribute names and flag values shared by the read and write paths. Flags are compared with
	 * equals against VALUE_TRUE, so only the exact text "true" counts as set: "TRUE" or "yes"
	 * reads as false.
	 */
	final static String DEFAULT_SECTION = "default";
	final static String NAME_ATTR = "name";
	final static String DEFAULT_ATTR = "default";
	final static String TYPE_ATTR = "type";
	final static String VISIBLE_ATTR = "visible";
	final static String SEVERITY_ATTR = "severity";
	final static String DELETE_ATTR = "delete";
	final static String ENCODED_ATTR = "encoded";
	final static String OWNER_ATTR = "owner";
	final static String SINCE_ATTR = "since";
	final static String TILL_ATTR = "till";
	final static String VALUE_TRUE = "true";
	final static String VALUE_FALSE = "false";

	/**
	 * Holds {parent, element} pairs between collectDeletedElements and cleanDeletedElements, and
	 * is cleared before and after each use.
	 */
	private ArrayList deletedElements = new ArrayList();

	/**
	 * Recursive depth-first walk over every node. Each named section element is handed to
	 * scanParameters. Sections sharing a name merge into one ProfileSection, so a parameter
	 * repeated in a later section of that name replaces the earlier entry. Unnamed sections are
	 * skipped, but their children are still walked.
	 */
	void scanDocument(Document profileDocument, Node node, HashMap sectionMap) {
		ProfileSection currentSection = null;
		if(node.getNodeType() == Node.ELEMENT_NODE) {
			Element elem = (Element) node;
			if( elem.getTagName().equals("section")) {
				String sectionName = elem.getAttribute(NAME_ATTR);
				if( sectionName.length() > 0 ) {
					if( sectionMap.containsKey(sectionName) ) {
						currentSection = (ProfileSection)sectionMap.get(sectionName);
					} else {
						currentSection = new ProfileSection(sectionName);
						sectionMap.put(sectionName, currentSection);
					}
					scanParameters(profileDocument, elem, currentSection );
				}
			}
		}
		if( node.hasChildNodes()) {
			NodeList childNodes = node.getChildNodes();
			for(int i=0; i<childNodes.getLength(); i++) {
				scanDocument(profileDocument, childNodes.item(i), sectionMap);
			}
		}
	}
	
	/**
	 * Only direct children of the section are examined, so parameters inside a nested section are
	 * read when the walk reaches that nested section, not here.
	 */
	private void scanParameters(Document profileDocument, Node node, ProfileSection section) {
		HashMap sectionMap = section.getParameterMap();
		if( node.hasChildNodes()) {
			NodeList childNodes = node.getChildNodes();
			for(int i=0; i<childNodes.getLength(); i++) {
				Node nextChild = childNodes.item(i);
				if( nextChild.getNodeType() != Node.ELEMENT_NODE ) {
					continue;
				}
				Element elem = (Element)nextChild;
				if( elem.getTagName().equals("parameter")) {
					// Collects the direct text children of the first value element. CDATA and
					// other node types are not appended.
					StringBuffer parameterValue = new StringBuffer(256);
					String parameterName = elem.getAttribute(NAME_ATTR);
					if( parameterName.length() > 0 ) {
						String trimedValue;
						// getElementsByTagName searches all descendants, so a value element nested
						// deeper under the parameter is also found. Only the first match is used.
						NodeList valueElemList = elem.getElementsByTagName("value");
						if( valueElemList.getLength() != 0 ) {
							Element valueElement = (Element)valueElemList.item(0);
								NodeList subChildNodes = valueElement.getChildNodes();
								for(int j=0;j<subChildNodes.getLength(); j++) {
									if( subChildNodes.item(j).getNodeType() == Node.TEXT_NODE ) {
										parameterValue.append(subChildNodes.item(j).getNodeValue());
									}
								}
							trimedValue = parameterValue.toString().trim();
						} else
								if( elem.hasAttribute(DEFAULT_ATTR)) {
									trimedValue = elem.getAttribute(DEFAULT_ATTR); // parameter has no value
								} else {
									continue;
								}
						// accepted Parameter Value (default or entry within Value Element)
						boolean docValueEncoded = false;
						if(elem.hasAttribute(ENCODED_ATTR)) {
							docValueEncoded = elem.getAttribute(ENCODED_ATTR).equals("true");
						}
						String docParamType = null;
						if(elem.hasAttribute(TYPE_ATTR)) {
							docParamType = elem.getAttribute(TYPE_ATTR);
						}
						ProfileParameter parameter = new ProfileParameter(docParamType,parameterName,trimedValue,docValueEncoded);
						scanParameterAttributes(elem, parameter);
						// When the parameter object reports itself encoded but the document has no
						// encoded="true", the element's value is rewritten in its encoded form.
						// Reading can therefore modify profileDocument.
						if( parameter.isEncoded() && !docValueEncoded ) {
							encodeElement(profileDocument, elem, trimedValue, parameter);
						}
						// A duplicate parameter name within the same section overwrites the
						// earlier entry.
						sectionMap.put(parameterName, parameter);
					}
				} else
					if(elem.getTagName().equals("description")) {
						// If several description children exist, each call replaces the last, so
						// the last one wins.
						section.setDescription(extractDescriptionValue(elem));
					}
			}
		}
	}

	/**
	 * Copies only the attributes that are present. An absent attribute leaves whatever the
	 * ProfileParameter already holds.
	 */
	private void scanParameterAttributes(Element elem, ProfileParameter param) {
		param.setDescription(findDescriptionValue(elem));
		if(elem.hasAttribute(DEFAULT_ATTR)) {
			param.setDefaultValue(elem.getAttribute(DEFAULT_ATTR));
		}
		if(elem.hasAttribute(VISIBLE_ATTR)) {
			param.setVisible(elem.getAttribute(VISIBLE_ATTR).equals(VALUE_TRUE));
		}
		if(elem.hasAttribute(SEVERITY_ATTR)) {
			param.setSeverity(elem.getAttribute(SEVERITY_ATTR));
		}
		if(elem.hasAttribute(DELETE_ATTR)) {
			param.setDelete(elem.getAttribute(DELETE_ATTR).equals(VALUE_TRUE));
		}
		if(elem.hasAttribute(OWNER_ATTR)) {
			param.setOwner(elem.getAttribute(OWNER_ATTR));
		}
		if(elem.hasAttribute(SINCE_ATTR)) {
			param.setSince(elem.getAttribute(SINCE_ATTR));
		}
		if(elem.hasAttribute(TILL_ATTR)) {
			param.setTill(elem.getAttribute(TILL_ATTR));
		}
	}

	/**
	 * Returns the text of the first description element anywhere below elem, or null when there is
	 * none. When elem is a section, a description inside one of its parameters also counts.
	 */
	private String findDescriptionValue(Element elem) {
		NodeList descElemList = elem.getElementsByTagName("description");
		for(int iv=0; iv<descElemList.getLength(); iv++) {
			Element nextValueElem = (Element)descElemList.item(iv);
			return extractDescriptionValue(nextValueElem);
		}
		return null;
	}

	/**
	 * Joins the direct text children. An element with no text yields null rather than "".
	 */
	private String extractDescriptionValue(Element elem) {
		StringBuffer myDescBuf = new StringBuffer(1024);
		NodeList subChildNodes = elem.getChildNodes();
		for(int j=0;j<subChildNodes.getLength(); j++) {
			if( subChildNodes.item(j).getNodeType() == Node.TEXT_NODE ) {
				myDescBuf.append(subChildNodes.item(j).getNodeValue());
			}
		}
		if( myDescBuf.length() > 0 ) {
			return myDescBuf.toString();
		}
		return null;
	}

	/**
	 * Builds a new document with an "aiiparameters" root. Sections and parameters are appended in
	 * HashMap iteration order, so element order is not tied to insertion order.
	 */
	Document createProfileDocument(DocumentBuilder DomBuilder, HashMap profileMap) {
		Document result = DomBuilder.newDocument();
		Element docRoot = result.createElement("aiiparameters");
		result.appendChild(docRoot);
		Set sectionEntries = profileMap.entrySet();
		Iterator sectionIter = sectionEntries.iterator();
		while(sectionIter.hasNext()) {
			Map.Entry nextSectionEntry = (Map.Entry)sectionIter.next();
			ProfileSection nextSection = (ProfileSection)nextSectionEntry.getValue();
			String nextSectionName = (String)nextSectionEntry.getKey();
			Element sectionElement = createSectionElement(result, docRoot, nextSection,
					nextSectionName);
			// insert parameters
			HashMap nextParameterMap = nextSection.getParameterMap();
			Set parameterEntries = nextParameterMap.entrySet();
			Iterator parameterIter = parameterEntries.iterator();
			while(parameterIter.hasNext()) {
				Map.Entry nextParameterEntry = (Map.Entry)parameterIter.next();
				ProfileParameter nextParameter = (ProfileParameter)nextParameterEntry.getValue();
				String nextParameterName = (String)nextParameterEntry.getKey();
				createParameterElement(result, sectionElement, nextParameter,
						nextParameterName);
			}
		}
		return result;
	}

	/**
	 * Writes the parameter as name, optional description, a value holding getDocumentValue(), and
	 * optional attributes. The boolean flags are written only when they differ from the read-side
	 * default: visible only as "false", delete and encoded only as "true".
	 */
	private void createParameterElement(Document document,
			Element sectionElement, ProfileParameter parameterObj,
			String parameterName) {
		Element parameterElement = document.createElement("parameter");
		parameterElement.setAttribute(NAME_ATTR, parameterName);
		sectionElement.appendChild(parameterElement);
		String nextParamDescription = parameterObj.getDescription();
		if( nextParamDescription != null ) {
			Element descriptionElement = document.createElement("description");
			parameterElement.appendChild(descriptionElement);
			Text descriptionText = document.createTextNode(nextParamDescription);
			descriptionElement.appendChild(descriptionText);
		}
		Element valueElement = document.createElement("value");
		parameterElement.appendChild(valueElement);
		Text valueText = document.createTextNode(parameterObj.getDocumentValue());
		valueElement.appendChild(valueText);
		if( parameterObj.getDefaultValue() != null ) {
			parameterElement.setAttribute(DEFAULT_ATTR, parameterObj.getDefaultValue());
		}
		if( parameterObj.getType() != null ) {
			parameterElement.setAttribute(TYPE_ATTR, parameterObj.getType());
		}
		if( parameterObj.isVisible() == false ) {
			parameterElement.setAttribute(VISIBLE_ATTR, VALUE_FALSE);
		}
		if( parameterObj.getSeverity() != null) {
			parameterElement.setAttribute(SEVERITY_ATTR, parameterObj.getSeverity());
		}
		if( parameterObj.isDelete()) {
			parameterElement.setAttribute(DELETE_ATTR, VALUE_TRUE);
		}
		if( parameterObj.isEncoded()) {
			parameterElement.setAttribute(ENCODED_ATTR, VALUE_TRUE);
		}
		if( parameterObj.getOwner() != null) {
			parameterElement.setAttribute(OWNER_ATTR, parameterObj.getOwner());
		}
		if( parameterObj.getSince() != null) {
			parameterElement.setAttribute(SINCE_ATTR, parameterObj.getSince());
		}
		if( parameterObj.getTill() != null) {
			parameterElement.setAttribute(TILL_ATTR, parameterObj.getTill());
		}
	}

	/**
	 * Appends the new section to rootElem and returns it so the caller can add parameters to it.
	 */
	private Element createSectionElement(Document document, Element rootElem, ProfileSection sectionObj,
			String sectionName) {
		Element sectionElement = document.createElement("section");
		sectionElement.setAttribute(NAME_ATTR, sectionName);
		rootElem.appendChild(sectionElement);
		String nextSectionDescription = sectionObj.getDescription();
		if( nextSectionDescription != null ) {
			setSectionDescription(document, sectionElement, nextSectionDescription);
		}
		return sectionElement;
	}

	private void setSectionDescription(Document document, Element sectionElement, String sectionDescription) {
		if( sectionDescription == null ) {
			return;
		}
		Element descriptionElement = document.createElement("description");
		sectionElement.appendChild(descriptionElement);
		Text descriptionText = document.createTextNode(sectionDescription);
		descriptionElement.appendChild(descriptionText);
	}

	/**
	 * Scans every parameter element in document order. It returns at once on a match in the
	 * requested section. Otherwise it remembers the last match whose parent is named "default" and
	 * returns that, or null. Example: with "x" in "default" and in "db", asking for ("db","x")
	 * returns the "db" element, and asking for ("web","x") returns the "default" one. A null
	 * section can only get the default fallback.
	 */
	Element getParameterElement(Document profileDocument, String section, String name) {
		Element result = null;
		NodeList parameterList = profileDocument.getElementsByTagName("parameter");
		for( int i=0; i<parameterList.getLength(); i++ ) {
			Element elem = (Element)parameterList.item(i);
			if( elem.getAttribute(NAME_ATTR).equals(name)) {
				Node elemSection = elem.getParentNode();
				// A parameter directly under the document has a non-element parent and is skipped.
				if( elemSection.getNodeType() != Node.ELEMENT_NODE ) {
					continue;
				}
				String elemSectionName = ((Element)elemSection).getAttribute(NAME_ATTR);
				if( section != null && elemSectionName.equals(section)) {
					return elem;
				}
				if( elemSectionName.equals(DEFAULT_SECTION)) {
					result = elem;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the first section element with that name anywhere in the tree, nested ones included.
	 * Otherwise it appends a new empty section to the document root. Returns null only for a null
	 * document.
	 */
	Element findOrAddSection(Document profileDocument, String section) {
		Element sectionElem = null;
		if( profileDocument == null ) {
			return sectionElem;
		}
		NodeList sectionList = profileDocument.getElementsByTagName("section");
		for(int i=0;i<sectionList.getLength(); i++) {
			Element elem = (Element)sectionList.item(i);
			if( elem.getAttribute(NAME_ATTR).equals(section)) {
				sectionElem = elem;
				break;
			}
		}
		if( sectionElem == null ) { // create section
			sectionElem = profileDocument.createElement("section");
			sectionElem.setAttribute(NAME_ATTR,section);
			profileDocument.getDocumentElement().appendChild(sectionElem);
		}
		return sectionElem;
	}
	
	/**
	 * Writes the parameter into its own section. An existing element only has its value text
	 * replaced and keeps its other attributes, while a new element gets all attributes from the
	 * parameter object.
	 */
	void updateOrInsertParameter(Document profileDocument, String section, ProfileParameter parameter) {
		String name = parameter.getName();
		String value = parameter.getDocumentValue();
		if( profileDocument == null ) {
			return;
		}
		Element parameterElem = getParameterElement(profileDocument, section, name);
		// A fallback found in "default" for another section is not this section's parameter.
		if( parameterElem != null && !section.equals(((Element)parameterElem.getParentNode()).getAttribute(NAME_ATTR)) ) {
			parameterElem = null;
		}
		if( parameterElem == null ) { // create parameter
			Element sectionElem = findOrAddSection(profileDocument,section);
			createParameterElement(profileDocument,sectionElem,parameter,name);
		} else { // update 
			modifyParameterValue(profileDocument,parameterElem,value);
		}
	}

	/**
	 * The list from getElementsByTagName is live, and removing item i only shifts higher indices.
	 * Walking from the end therefore visits every element once. All matches in the section are
	 * removed, not only the first.
	 */
	void deleteParameter(Document profileDocument, String section, String name) {
		if( profileDocument == null ) {
			return;
		}
		NodeList parameterList = profileDocument.getElementsByTagName("parameter");
		for( int i=parameterList.getLength()-1; i>=0; i-- ) {
			Element elem = (Element)parameterList.item(i);
			Node elemSection = elem.getParentNode();
			if( elemSection.getNodeType() != Node.ELEMENT_NODE ) {
				continue;
			}
			String elemSectionName = ((Element)elemSection).getAttribute(NAME_ATTR);
			if( elemSectionName.equals(section) && elem.getAttribute(NAME_ATTR).equals(name) ) {
				elemSection.removeChild(elem);
			}
		}
	}

	/**
	 * Removes every section with this name, after first recursively clearing each direct child
	 * section by that child's name. It returns the removed names, children before parents. A null
	 * document returns just the requested name, and a name that matches nothing returns an empty
	 * list.
	 */
	List clearSection(Document profileDocument, String section) throws AccessException {
		ArrayList result = new ArrayList();
		if( profileDocument == null ) {
			result.add(section);
			return result;
		}
		NodeList sectionList = profileDocument.getElementsByTagName("section");
		for(int i=sectionList.getLength()-1; i>=0; i--) {
			Element elem = (Element)sectionList.item(i);
			if( elem.getAttribute(NAME_ATTR).equals(section)) {
				// first the sub sections
				NodeList subSections = elem.getChildNodes();
				for(int j=subSections.getLength()-1; j>=0; j--) {
					Node childNode = subSections.item(j);
					if( childNode.getNodeType() == Node.ELEMENT_NODE ) {
						Element childElem = (Element)childNode;
						if( childElem.getNodeName().equals("section")) {
							String subSectionName = childElem.getAttribute(NAME_ATTR);
							List clearedSubSections = this.clearSection(profileDocument,subSectionName);
							result.addAll(clearedSubSections);
						}
					}
				}
				// remove the section
				elem.getParentNode().removeChild(elem);
				result.add(section);
			}
		}
		return result;
	}

	/**
	 * Because getParameterElement falls back, this sets the default on the "default" section's
	 * element when the given section has no such parameter.
	 */
	void setParameterDefault(Document profileDocument, String section, String name, String value) {
		if( profileDocument == null ) {
			return;
		}
		Element paramElem = getParameterElement(profileDocument,section,name);
		if( paramElem != null ) {
			paramElem.setAttribute(DEFAULT_ATTR, value);
		}
	}

	/**
	 * Merges the source map into the document. The value of each parameter that exists in its own
	 * section is updated according to the type rules below, and missing parameters are created.
	 * Afterwards every element marked delete="true" is removed.
	 */
	void adaptMergeTarget(Document profileDocument, HashMap sourceSectionMap) {
		Set sectionEntries = sourceSectionMap.entrySet();
		Iterator sectionIter = sectionEntries.iterator();
		while(sectionIter.hasNext()) {
			Map.Entry nextSectionEntry = (Map.Entry)sectionIter.next();
			String nextSectionName = (String)nextSectionEntry.getKey();
			ProfileSection nextSectionObj = (ProfileSection)nextSectionEntry.getValue();
			HashMap nextParameterMap = nextSectionObj.getParameterMap();
			Set parameterEntries = nextParameterMap.entrySet();
			Iterator parameterIter = parameterEntries.iterator();
			while(parameterIter.hasNext()) {
				Map.Entry nextParameterEntry = (Map.Entry)parameterIter.next();
				String nextParameterName = (String)nextParameterEntry.getKey();
				ProfileParameter nextParameterObj = (ProfileParameter)nextParameterEntry.getValue();
				Element targetElem = getParameterElement(profileDocument,nextSectionName,nextParameterName);
				// A fallback found in "default" for another section does not count as existing.
				if(targetElem != null && !nextSectionName.equals(((Element)targetElem.getParentNode()).getAttribute(NAME_ATTR))) {
					targetElem = null;
				}
				if(targetElem != null) {
					String nextParameterValue = nextParameterObj.getValue();
					String nextParameterType = nextParameterObj.getType();
					// existing parameter
					String currParameterType = getElementType(targetElem);
					// Types are compared through getElementType, so a target without a type
					// attribute counts as "string". Example: target "x" typed "pwd", source "x"
					// typed "string" with value "abc": the type stays "pwd" and the encoded form
					// of "abc" is written.
					if(!nextParameterType.equals(currParameterType)) {
						// parameter exists with different type
						if(nextParameterType.equals("pwd") && currParameterType.equals("string")) {
							// keep the type, take over the value
							modifyParameterValue(profileDocument,targetElem,nextParameterValue);
						} else
							if(currParameterType.equals("pwd") && nextParameterType.equals("string")) {
								// keep the type, take over the value encoded
								encodeElement(profileDocument,targetElem,nextParameterValue,nextParameterObj);
							} else {
								// replace parameter type and value!
								targetElem.setAttribute(TYPE_ATTR,nextParameterType);
								// The encoded marker is dropped because the value just written is
								// the source's plain getValue().
								modifyParameterValue(profileDocument,targetElem,nextParameterValue);
								// remove 'encoded' attribute (if existing) because no pwd -> string merge
								if(targetElem.hasAttribute(ENCODED_ATTR)) {
									targetElem.removeAttribute(ENCODED_ATTR);
								}
							}
					} else {
						// parameter exists with same type
						targetElem.setAttribute(TYPE_ATTR,nextParameterType);
						// For matching types, the source's encoded flag decides whether the stored
						// value is encoded or written as is.
						if(nextParameterObj.isEncoded()) {
							encodeElement(profileDocument,targetElem,nextParameterValue,nextParameterObj);
						} else {
							modifyParameterValue(profileDocument,targetElem,nextParameterValue);
						}
					}
				} else {
					// not existing in target
					Element sectionElem = findOrAddSection(profileDocument,nextSectionName);
					// The source section description is copied only when the target has no
					// description element at any depth below the section.
					String targetDescription = findDescriptionValue(sectionElem);
					if( targetDescription == null ) {
						setSectionDescription(profileDocument,sectionElem,nextSectionObj.getDescription());
					}
					createParameterElement(profileDocument,sectionElem,nextParameterObj,nextParameterName);
				}
			}
		}
		// Runs after the whole merge, so delete markers brought in by created parameters are
		// applied as well.
		cleanDeleteElements(profileDocument);
	}

	/**
	 * Collection and removal are kept apart so no node is removed while the recursive walk is
	 * still iterating the live child lists.
	 */
	void cleanDeleteElements(Document profileDocument) {
		Element docRootElem = profileDocument.getDocumentElement();
		deletedElements.clear();
		collectDeletedElements(docRootElem);
		cleanDeletedElements();
		deletedElements.clear();
	}

	/**
	 * Every value element found gets a new text node with the value.
	 */
	private void modifyParameterValue(Document profileDocument,Element paramElem, String value) {
		Text futureTextNode = profileDocument.createTextNode(value);
		NodeList oldValueElemList = paramElem.getElementsByTagName("value");
		if( oldValueElemList.getLength() != 0 ) {
			for(int iv=0; iv<oldValueElemList.getLength(); iv++) {
				Element nextValueElem = (Element)oldValueElemList.item(iv);
				NodeList subChildNodes = nextValueElem.getChildNodes();
				// Walks backwards because removing from the live child list shifts later indices.
				for(int j=subChildNodes.getLength()-1;j>=0; j--) {
					if( subChildNodes.item(j).getNodeType() == Node.TEXT_NODE ) {
						nextValueElem.removeChild(subChildNodes.item(j));
					}
				}
				// A DOM node can have only one parent, so each value element gets its own new text
				// node. futureTextNode is used only in the else branch.
				nextValueElem.appendChild(profileDocument.createTextNode(value));
			}
		} else { // value has not been (well) defined
			Element valueElement = profileDocument.createElement("value");
			valueElement.appendChild(futureTextNode);
			paramElem.appendChild(valueElement);
		}
	}
	
	/**
	 * Once an element is marked for deletion its subtree is not descended, so nested marks inside
	 * it are not recorded separately.
	 */
	private void collectDeletedElements(Node node) {
		if(node.getNodeType() == Node.ELEMENT_NODE) {
			Element elem = (Element)node;
			String deleteAttr = elem.getAttribute(DELETE_ATTR);
			if( deleteAttr.length()>0 && deleteAttr.equals("true")) {
				Node[] deletePair = {elem.getParentNode(), elem};
				deletedElements.add(deletePair);
				return;
			}
		}
		if( node.hasChildNodes()) {
			NodeList childNodes = node.getChildNodes();
			for(int i=0; i<childNodes.getLength(); i++) {
				collectDeletedElements(childNodes.item(i));
			}
		}
	}

	/**
	 * Removes in reverse collection order, so later-found elements are detached before earlier
	 * ones.
	 */
	private void cleanDeletedElements() {
		for(int i=deletedElements.size()-1;i>=0; i--) {
			Node[] deletePair = (Node[])deletedElements.get(i);
			deletePair[0].removeChild(deletePair[1]);
		}
	}

	/**
	 * Stores the plain value in the parameter object, and writes the encoded value plus
	 * encoded="true" to the element. This happens when the value is empty or when encVal returned
	 * a different String object than it was given. Otherwise the element is left unchanged.
	 */
	private void encodeElement(Document profileDocument, Element elem, String orgValue, ProfileParameter parameter) {
		String encValue = ProfileParameter.encVal(orgValue);
		if( orgValue.length() ==0 || encValue != orgValue ) {
			parameter.setValue(orgValue);
			modifyParameterValue(profileDocument,elem,encValue);
			elem.setAttribute(ENCODED_ATTR,"true");
		}
	}

	/**
	 * A missing or empty type attribute is treated as "string", and this is the value
	 * adaptMergeTarget compares against.
	 */
	private String getElementType(Element elem) {
		String result = elem.getAttribute(TYPE_ATTR);
		if( result.length() == 0 ) {
			return "string"; // default type
		}
		return result;
	}
}
