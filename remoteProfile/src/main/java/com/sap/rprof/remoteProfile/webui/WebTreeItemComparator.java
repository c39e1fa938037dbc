/*
 * Orders web tree nodes for getHTML's sort, by TreeItem type code ascending and then by display
 * name ignoring case, so nodes of one type group together.
 */
package com.sap.rprof.remoteProfile.webui;

import java.util.Comparator;

class WebTreeItemComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
      {
        TreeItem t1 = ((WebTreeItem) o1).getItem();
        TreeItem t2 = ((WebTreeItem) o2).getItem();
        int type1 = t1.getType();
        int type2 = t2.getType();
        if (type1 < type2)
          {
            return -1;
          }
        else if (type1 > type2)
          {
            return 1;
          }
        else
          {
            return t1.getDisplayName().compareToIgnoreCase(t2.getDisplayName());
          }
      }
  }
