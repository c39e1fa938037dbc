/*
 * Wraps a TreeItem as a node of a web tree and renders it, along with its expanded descendants, as
 * HTML table rows. Each row's links call the page's selectItem, expandItem and collapseItem
 * JavaScript functions with the node's flat index. In the constructor each node registers with the
 * shared ProfileWebTree to get that index and links itself back into its TreeItem. Child nodes are
 * built lazily from the TreeItem's children by createChildren, which getHTML and expandAll call
 * before reading the child list. Rendering recurses only into expanded nodes and passes down a
 * growing prefix of connector images.
 */
package com.sap.rprof.remoteProfile.webui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WebTreeItem
  {
    private final TreeItem item;
    /**
     * Starts collapsed; getHTML reads it to pick the minus or plus toggle and to decide whether
     * child rows are emitted at all.
     */
    private boolean expanded = false;
    private final WebTreeItem parent;
    /**
     * Stays null until createChildren first runs; addChild and removeChild use it directly, so
     * createChildren must have run before either is called.
     */
    private List children = null;
    private final int level;

    final ProfileWebTree wt;
    /**
     * Index handed out by the tree at registration; every JavaScript link in this node's row
     * passes it back so the page can identify the node.
     */
    final int flatindex;

    final String blankimage = "img/_.gif";
    final String plusimage = "img/menu_plus.gif";
    final String minusimage = "img/menu_minus.gif";
    final String vlineimage = "img/linev.gif";
    final String vhlineimage = "img/linevh.gif";
    final String hlineimage = "img/linevl.gif";

    final String treepage = "tree.jsp";

    /**
     * Pixel width of each connector and toggle image; one such image per depth level forms the
     * row's indentation.
     */
    final int itemwidth = 11;

    public WebTreeItem(ProfileWebTree wt, WebTreeItem parent, TreeItem item, int level)
      {
        this.wt = wt;
        this.parent = parent;
        this.item = item;
        // Back-link so code holding only the TreeItem can reach its web node.
        item.setWebTreeItem(this);
        this.level = level;
        // Because registration happens here, every node built by createChildren or addChild gets
        // its own flat index, including nodes rebuilt by a forced createChildren.
        this.flatindex = wt.addItemToFlatIndex(this); // register node
      }

    /**
     * The icon and the name are two anchors with the same selectItem call, so clicking either one
     * selects the node. The &nbsp; between them sits outside both links.
     */
    public String getLink()
      {
        StringBuffer buffer = new StringBuffer(500);
        // Quoted once and reused as both the link tooltip and the visible text.
        String displayname = Tool.quoteHTML(item.getDisplayName());
        String ahref = "<a href=\"javascript:selectItem(" + flatindex + ")\" title=\"" + displayname + "\">";
        buffer.append(ahref);
        int itemtype = item.getType();
        buffer.append("<img src=\"" + getImageName(itemtype) + "\" alt=\"" + getImageText(itemtype) +
                      "\" border=0 width=\"11\" height=\"11\">");
        buffer.append("</a>" + "&nbsp;" + ahref + displayname);
        buffer.append("</a>");
        return(buffer.toString());
      }

    /**
     * Type codes without a mapping fall back to img/inst.gif.
     */
    private static String getImageName(int type)
      {
        if (type == TreeItem.ASSOCIATION)
          {
            return("img/asso.gif");
          }
        else if (type == TreeItem.ASSOCIATIONINSTANCE)
          {
            return("img/assoinst.gif");
          }
        else if (type == TreeItem.CLASS)
          {
            return("img/class.gif");
          }
        else if (type == TreeItem.CLASSINSTANCE)
          {
            return("img/inst.gif");
          }
        else if (type == TreeItem.PRODUCT)
          {
            return("img/product.gif");
          }
        else if (type == TreeItem.PRODUCTLINE)
          {
            return("img/productline.gif");
          }
        else if (type == TreeItem.INSTALLEDPRODUCT)
          {
            return("img/installedproduct.gif");
          }
        else if (type == TreeItem.BUSINESSSYSTEM)
          {
            return("img/businesssystem.gif");
          }
        else if (type == TreeItem.PROFILESECTION)
          {
            return("img/class.gif");
          }
        else if (type == TreeItem.PROFILEPARAM)
          {
            return("img/inst.gif");
          }
        else
          {
            return("img/inst.gif");
          }
      }

    /**
     * Mirrors getImageName, except that PROFILESECTION reads "Class" and every other unlisted
     * code, PROFILEPARAM included, falls to "Class Instance".
     */
    private static String getImageText(int type)
      {
        if (type == TreeItem.ASSOCIATION)
          {
            return("Association");
          }
        else if (type == TreeItem.ASSOCIATIONINSTANCE)
          {
            return("Association Instance");
          }
        else if (type == TreeItem.CLASS)
          {
            return("Class");
          }
        else if (type == TreeItem.CLASSINSTANCE)
          {
            return("Class Instance");
          }
        else if (type == TreeItem.PRODUCT)
          {
            return("Product");
          }
        else if (type == TreeItem.PRODUCTLINE)
          {
            return("Product Line");
          }
        else if (type == TreeItem.INSTALLEDPRODUCT)
          {
            return("Installed Product");
          }
        else if (type == TreeItem.BUSINESSSYSTEM)
          {
            return("Business System");
          }
        else if (type == TreeItem.PROFILESECTION)
          {
            return("Class");
          }
        else
          {
            return("Class Instance");
          }
      }

    /**
     * htmlprefix carries one connector image per ancestor level. Each child receives that prefix
     * plus one more column. For example, the root called with an empty prefix and isLastSibling
     * true hands its children a single blank column, and a non-last child of the root hands its
     * own children blank then a vertical line.
     */
    public String getHTML(final String htmlprefix, boolean isLastSibling)
      {
        int cellheight = 17;
        StringBuffer buffer = new StringBuffer();
        buffer.append("<tr " + " height=" + cellheight + " valign=\"middle\" ");
        // Only the node the tree reports as selected gets the highlight class.
        if (wt.isSelected(this))
          {
            buffer.append("class=\"highlight\" ");
          }
        buffer.append(">");
        buffer.append("<td NOWRAP id=\"no" + flatindex + "\">");

        buffer.append(htmlprefix);

        // mark the right end of the line with vertical if this is not the last sibling, otherwise with blank
        String prefix;
        // A last sibling has nothing below it at this level, so its descendants get an empty
        // column where a continuing line would otherwise be drawn.
        if (isLastSibling)
          {
            prefix = htmlprefix + "<img alt=\"\" border=\"0\" src=\"" + blankimage + "\" width=\"" +
                     itemwidth + "\" height=\"" + cellheight + "\"  align=\"absmiddle\">";
          }
        else
          {
            prefix = htmlprefix + "<img alt=\"\" border=\"0\" src=\"" + vlineimage + "\" width=\"" +
                     itemwidth + "\" height=\"" + cellheight + "\" align=\"absmiddle\">";
          }

        // Builds the child list on first render so the emptiness check below has a list to read.
        createChildren(false, false);
        if (children.isEmpty())
          {
            // draw an horizontal line to mark this node
            if (isLastSibling)
              {
                buffer.append("<img alt=\"\" border=\"0\" src=\"" + hlineimage + "\" width=\"" +
                              itemwidth + "\" height=\"" + cellheight + "\" align=\"absmiddle\">");
              }
            else
              {
                buffer.append("<img alt=\"\" border=\"0\" src=\"" + vhlineimage + "\" width=\"" +
                              itemwidth + "\" height=\"" + cellheight + "\" align=\"absmiddle\">");
              }
          }
        else
          {
            // The toggle always targets the opposite action: an expanded node links to
            // collapseItem, a collapsed one to expandItem.
            if (expanded)
              {
                buffer.append("<a href=\"javascript:collapseItem(" + flatindex + ")\">");
                buffer.append("<img alt=\"Collapse\" border=\"0\" src=\"" + minusimage + "\" width=\"" +
                              itemwidth + "\" height=\"" + cellheight + "\" align=\"absmiddle\">");
              }
            else
              {
                buffer.append("<a href=\"javascript:expandItem(" + flatindex + ")\">");
                // standard symbol for collapsed opening nodes
                buffer.append("<img alt=\"Expand\" border=\"0\" src=\"" + plusimage + "\" width=\"" +
                              itemwidth + "\" height=\"" + cellheight + "\" align=\"absmiddle\">");
              }
            buffer.append("</a>");
          }
        buffer.append(getLink() + "</td>");
        buffer.append("</tr>");

        // Collapsed subtrees emit no rows, so their children are never rendered or sorted.
        if (expanded)
          {
            // Sorts the stored list in place on every render, by type code and then by name
            // ignoring case, so the order after addChild only settles here.
            Collections.sort(children, new WebTreeItemComparator());
            for (Iterator iter = children.iterator(); iter.hasNext();)
              {
                WebTreeItem wti = (WebTreeItem) iter.next();
                // !iter.hasNext() is true only for the final child, which tells that child to end
                // the vertical connector line.
                buffer.append(wti.getHTML(prefix, !iter.hasNext()));
              }
          }
        return(buffer.toString());
      }

    /**
     * Builds the list when it is absent or when force is set; force discards the existing child
     * nodes and their expanded state, and the new nodes start collapsed. A null iterator from the
     * TreeItem leaves an empty list, marking a leaf. With recursive set, the same call goes down
     * the whole subtree, forcing at every level if force is set.
     */
    public synchronized void createChildren(boolean recursive, boolean force)
      {
        if (children == null || force)
          {
            children = new ArrayList();
            Iterator iter = item.getChildren();
            while ((iter != null) && iter.hasNext())
              {
                TreeItem childitem = (TreeItem) iter.next();
                WebTreeItem newitem = new WebTreeItem(wt, this, childitem, this.level + 1);
                children.add(newitem);
              }
          }
        if (recursive)
          {
            Iterator iter = children.iterator();
            while ((iter != null) && iter.hasNext())
              {
                WebTreeItem childitem = (WebTreeItem) iter.next();
                childitem.createChildren(recursive, force);
              }
          }

        // newly created children must not be expanded
        // expanded state then needs to set when they are expanded
      }

    public void setExpanded(boolean expanded)
      {
        this.expanded = expanded;
      }

    public boolean isExpanded()
      {
        return(expanded);
      }

    public ProfileWebTree getWebTree()
      {
        return(wt);
      }

    public TreeItem getItem()
      {
        return(item);
      }

    public WebTreeItem getParent()
      {
        return(parent);
      }

    /**
     * The new node registers with the tree and starts collapsed; it is appended unsorted, and
     * getHTML orders it on the next render.
     */
    public WebTreeItem addChild(TreeItem item)
      {
        WebTreeItem newitem = new WebTreeItem(wt, this, item, this.level + 1);
        children.add(newitem);
        return(newitem);
      }

    /**
     * Removes only from this node's list; since equals is not overridden, the match is by
     * identity.
     */
    public void removeChild(WebTreeItem wti)
      {
        children.remove(wti);
      }

    public int getFlatIndex()
      {
        return(flatindex);
      }

    /**
     * Expands this node and, depth first, builds and expands every descendant so the next getHTML
     * renders the full subtree; existing child lists are reused, not rebuilt.
     */
    public void expandAll()
      {
        setExpanded(true);
        createChildren(false, false);
        for (Iterator iter = children.iterator(); iter.hasNext();)
          {
            WebTreeItem wtichild = (WebTreeItem) iter.next();
            wtichild.expandAll();
          }
      }
  }
