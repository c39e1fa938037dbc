package com.sap.rprof.remoteProfile.webui;

import com.sap.rprof.dbprofiles.ExchangeProfile;
import com.sap.rprof.dbprofiles.IRemoteProfile;
import com.sap.rprof.dbprofiles.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 Holds the web representation for profile trees 
 */

public class ProfileWebTree {

  public final static String filename = "exchange_profile.xml";

  /** 
   * The static logger to use in ProfileWebTree class
   */
  private final static Logger logger = Logger.getLogger(ProfileWebTree.class.getName());

  /** objects of WebTreeItem */
  protected final List webtreeitems = new ArrayList();

  /** used to look up the WebTreeItem by its int index */
  private final Map flatitems = new HashMap();

  /** next free flat index */
  private int maxindex = 0;

  /** WebTreeItems by name */
  private final Map itemsbyname = new HashMap();

  protected WebTreeItem selitem;

  /**
   * Builds the tree from the sections of the exchange profile
   */
  public ProfileWebTree(HttpSession session) {
    IRemoteProfile profile = null;
    try {
      profile = ExchangeProfile.getExchangeProfile();
    }
    catch (Exception ex) {
      new WebError(ex, session);
      return;
    }

    Document doc = profile.generateDocument();

    if (doc == null) {
      logger.error("Could not get Remote Profile document");
      return;
    }

    NodeList sectionnodes = doc.getDocumentElement().getChildNodes();

     //create tree with a section in each acc. tree item
    for (int i=0; i<sectionnodes.getLength(); i++) {
      if (sectionnodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
        Element section = (Element)sectionnodes.item(i);
        if (section.getTagName().equals("section"))  {
          TreeItem item = new ProfileTreeItem(profile, section, null);
          addItem(item);
        }
      }
    } //create tree

  } //constructor

   /**
    * Returns the WebTreeItem with the given flat index
    */
  public WebTreeItem getWebTreeItem(int flatindex) {
    try {
      return (WebTreeItem)flatitems.get(new Integer(flatindex));
    }
    catch (IndexOutOfBoundsException ex) {
      return null;
    }
  }

   /**
    * Returns the item which is currently selected
    */
  public WebTreeItem getSelectedItem() {
    return selitem;
  }

   /**
    * Returns the item with the given name, creating the children of the
    * root items if it isn't known yet
    */
  public WebTreeItem getItemByName(String name) {
    WebTreeItem item = (WebTreeItem)itemsbyname.get(name);
    if (item == null) {
      //now tree is expanded to a higher level
      Iterator iter = webtreeitems.iterator();
      while (iter.hasNext()) {
        WebTreeItem wti = (WebTreeItem)iter.next();
        wti.createChildren(true, false);
      }
      item = (WebTreeItem)itemsbyname.get(name);
      return item;
    }
    else
      return item;
  }

   /**
    * Returns the HTML code of the root branches
    */

  public String getHTML() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<table width=\"100%\" cellspacing=0 cellpadding=0 border=0>");

    // Get all webtreeitems to display in a sorted basis
    Collections.sort(webtreeitems, new WebTreeItemComparator());
    Iterator iter = webtreeitems.iterator();

    while (iter.hasNext()) {
       WebTreeItem wti = (WebTreeItem)iter.next();
       buffer.append(wti.getHTML("", !iter.hasNext()));
    }

    buffer.append("</table>");
    return buffer.toString();
  }

  public boolean isSelected(WebTreeItem wti) {
    return wti.equals(selitem);
  }

  /**
    * add a root item
    * @item - TreeItem of the tree, a ProfileTreeItem
    */
  protected void addItem(TreeItem item) {
    WebTreeItem wti = new WebTreeItem(this, null, item, 0);
    webtreeitems.add(wti);
  }

  /**
   removes the WebTreeItem and all its children from the list
   */
  public void removeItem(WebTreeItem item){
    webtreeitems.remove(item);
    flatitems.remove(new Integer(item.getFlatIndex()));
    itemsbyname.values().remove(item);

    WebTreeItem parent = item.getParent();
    if (parent != null)
       parent.removeChild(item);

    if (getSelectedItem() == item) {
      //ensure that a proper item remains selected
      if (parent != null)
        selectItem(parent);
      else if (!webtreeitems.isEmpty())
        selitem = (WebTreeItem)webtreeitems.get(0);
      else
        selitem = null;
    }
  }  //removeItem

  /**
    add item to the flat list
    @item - WebTreeItem 
    @return the idx which corresponds to the index in the list
    */
  public int addItemToFlatIndex(WebTreeItem item) {
    Integer next = new Integer(maxindex);
    flatitems.put(next, item);
    return maxindex++;
  }

  public void addItemByName(String name, WebTreeItem item) {
    itemsbyname.put(name, item);
  } //addItemByName

  /**
   * Expands all parents of the selected item and "selects" it
   */
  public void selectItem(WebTreeItem selitem) {
    this.selitem = selitem;
    WebTreeItem item = selitem.getParent();
    while (item != null)  {
      item.setExpanded(true);
      item = item.getParent();
    }
  } //selectItem

  /**
   * Expands all items
   */
  public void expandAll() {
    Iterator iter = webtreeitems.iterator();
    while (iter.hasNext()) {
      WebTreeItem wti = (WebTreeItem)iter.next();
      wti.expandAll();
    }
  }
} //ProfileWebTree
