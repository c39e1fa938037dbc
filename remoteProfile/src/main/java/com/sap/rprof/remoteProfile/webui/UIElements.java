package com.sap.rprof.remoteProfile.webui;

import javax.servlet.http.HttpServletRequest;

/**
 * This class defines standard UI elemenents to be used in the DevKey UI for allow
 * for consistent UI. Further, it allows to change it in one location thus centralizing
 * UI corrections.
 */
public class UIElements {

    static final int offset = 20;


    /**
    * This will create the top menu head if there is no additional create the top menu head.
    * The head menu contains the main links through the application.
    * @param  title - name of the title string to be  used
    * @param  href  - array of href links
    * @param  tooltip  - array of tooltips of the head links
    * @return the menu head html code
    */
    public static String createHead(String[] title, String[] href, String[] tooltip, String hrefHelp) {
        return createHead( title,href, tooltip, hrefHelp, null, null);
    }
    /**
    * This will create the top menu head that contains the main links and optionnally additional href links for specific jsp
    * @param  title - name of the title string to be  used
    * @param  href - array of href links
    * @param  tooltip - array of tooltips of the head links
    * @param  hrefHelp - name of the href of the help link on the right (should be to private dcoumentation)
    * @param  request - the current request
    */
    public static String createHead(String[] title, String[] href, String[] tooltip, String hrefHelp, HttpServletRequest request) {
        return createHead( title,href, tooltip, hrefHelp, request, null);
    }


    /**
    * This will create the top menu head that contains the main links and optionnally additional href links for specific jsp
    * @param  title - name of the title string to be  used
    * @param  href - array of href links
    * @param  tooltip - array of tooltips of the head links
    * @param  hrefHelp - name of the href of the help link on the right (should be to private dcoumentation)
    * @param  request - the current request
    * @param  referer - the referring page
    */
    public static String createHead(String[] title, String[] href, String[] tooltip, String hrefHelp, HttpServletRequest request, String referer) {

        //The link to the help has a default link
        if (hrefHelp == null) {
            // Because null is replaced by a default, the help link is left out only when hrefHelp
            // is "".
            hrefHelp = "doc/LCRDevGuide.pdf";
        }

        //The table containing the top head menu
        //and the help menu item on the right
        StringBuffer buffer = new StringBuffer(1000);

        //the top frame banners
        buffer.append("<TABLE CELLPADDING=\"0\" CELLSPACING=\"0\" BORDER=\"0\" HEIGHT=\"64\" WIDTH=\"100%\" VALIGN=\"bottom\">\n");
        buffer.append("<TR>\n");
        //SAP logo
        buffer.append("<TD align=\"left\" valign=\"top\" ><IMG src=\"img/sap_logo.gif\"></TD>\n");
        //headline
        buffer.append("<TD align=\"right\" valign=\"top\"><IMG src=\"img/lcr_headline.gif\"></TD>\n");
        //the black bar on the top right
        buffer.append("<TD colspan=\"3\" align=\"right\" valign=\"top\"><IMG src=\"img/key_top.jpg\"></TD>\n");
        buffer.append("</TR>\n");

        //the blue bars
        buffer.append("<TR>\n");
        // colspan 5 spans the first row, made up of two single cells and one cell with colspan 3.
        buffer.append("<TD NOWRAP WIDTH=\"100%\" background=\"img/top_nav.jpg\" colspan=\"5\">\n");
        buffer.append("<TABLE HEIGHT=\"32\" CELLPADDING=\"0\" CELLSPACING=\"0\" BORDER=\"0\">\n");
        buffer.append("<TR valign=\"middle\">\n");
        buffer.append("<TD><img src=\"img/_.gif\" alt=\"\" border=\"0\" width=\"10\" ></TD>\n");

        // title sets the number of items. href or tooltip arrays that are shorter leave the
        // missing entries as "". An item with an empty href or "#" is shown as plain text instead
        // of a link. None of the arrays may be null.
        for (int i = 0; i < title.length; i++) {
            String thetooltip = "";
            String thehref = "";
            boolean isLast = ((i+1) == title.length);

            if (href.length > i) {
                thehref = href[i];
            }

            if (tooltip.length > i) {
                thetooltip = tooltip[i];
            }

            buffer.append("<TD  VALIGN=\"middle\" NOWRAP class=\"head\">");

            if (thehref.length() != 0 && !thehref.equals("#")) {
                buffer.append(" <A class=\"head\"  HREF=\""
                              + thehref
                              + "\" class=\"head\" title=\""
                              + thetooltip
                              + "\" target=\"_top\">"
                              + title[i]
                              + "</A>");
            } else {
                buffer.append(title[i]);
            }

            buffer.append("</TD>\n");

            // The "&gt;" separator goes between items only, never after the last one.
            if (!isLast) {
                buffer.append("<td  VALIGN=\"middle\"  class=\"head\">&nbsp;&gt;&nbsp;</td>");
            }
        }

        //the help link
        if (hrefHelp != null && hrefHelp.length() != 0) {
            buffer.append("<TD VALIGN=\"middle\"  class=\"head\">&nbsp;&nbsp;|&nbsp;&nbsp;</TD>");
            buffer.append("<TD VALIGN=\"middle\" NOWRAP class=\"head\" align=\"right\"><A class=\"buttom\"  href=\""
                          + hrefHelp
                          + "\" class=\"head\" target=\"_new\">Help</a></TD>\n");
        }

        // This closes the inner table, the bar cell, its row and the outer table, in that order.
        buffer.append("</TR>\n </TABLE>\n </TD>\n </TR>\n </TABLE>\n");
        return buffer.toString();
    }

    /**
    * This will create the top menu head with the fixed links of the profile application.
    * @param  hrefHelp - name of the href of the help link on the right (should be to private dcoumentation)
    */
    public static String createHead(String hrefHelp) {

        //The table containing the top head menu
        //and the help menu item on the right
        StringBuffer buffer = new StringBuffer(1000);

        //the top frame banners
        buffer.append(
            "<TABLE CELLPADDING=\"0\" CELLSPACING=\"0\" BORDER=\"0\" HEIGHT=\"64\" WIDTH=\"100%\" VALIGN=\"bottom\">\n");
        buffer.append("<TR>\n");

        //SAP logo
        buffer.append("<TD align=\"left\" valign=\"top\" ><IMG src=\"img/sap_logo.gif\"></TD>\n");
        //headline
        buffer.append("<TD align=\"right\" valign=\"top\"><IMG src=\"img/lcr_headline.gif\"></TD>\n");
        //the black bar on the top right
        buffer.append("<TD colspan=\"3\" align=\"right\" valign=\"top\"><IMG src=\"img/key_top.jpg\"></TD>\n");
        buffer.append("</TR>\n");

        //the blue bars
        buffer.append("<TR>\n");
        buffer.append("<TD NOWRAP WIDTH=\"100%\" background=\"img/top_nav.jpg\" colspan=\"5\">\n");
        buffer.append(
            "<TABLE HEIGHT=\"32\" CELLPADDING=\"0\" CELLSPACING=\"0\" BORDER=\"0\">\n");
        buffer.append("<TR valign=\"middle\">\n");
        buffer.append("<TD><img src=\"img/_.gif\" alt=\"\" border=\"0\" width=\"10\" ></TD>\n");

        // The three arrays have equal lengths, so every fixed item is rendered as a link with a
        // tooltip.
        String[] title = {
            "XI Profile", "Export", "Import", "Reset Lock", "Connection"
        };
        String[] href = {
            "index.html", "export.jsp", "import.jsp", "resetlock.jsp", "connection.jsp"
        };
        String[] tooltip = {
            "Home", "Download Database Profile To File", "Upload Profile File into Database",
            "Reset Locked Profile Entry", "Database Connection Settings",
        };

        for (int i = 0; i < title.length; i++) {
            String thetooltip = "";
            String thehref = "";
            boolean isLast = ((i+1) == title.length);

            if (href.length > i) {
                thehref = href[i];
            }

            if (tooltip.length > i) {
                thetooltip = tooltip[i];
            }

            buffer.append("<TD  VALIGN=\"middle\" NOWRAP class=\"head\">");

            if (!(thehref.length() == 0) && !thehref.equals("#")) {
                buffer.append(" <A class=\"head\"  HREF=\""
                    + thehref
                    + "\" class=\"head\" title=\""
                    + thetooltip
                    + "\" target=\"_top\">"
                    + title[i]
                    + "</A>");
            } else {
                buffer.append(title[i]);
            }

            buffer.append("</TD>\n");

            // Here items are separated by a 20-pixel spacer image instead of "&gt;".
            if (!isLast) {
                buffer
                .append(
                    "<td  VALIGN=\"middle\"  class=\"head\"><img src=\"img/_.gif\" alt=\"\" border=\"0\" width=\"20\" ></td>");
            }
        }

        //the help link
        if (!(hrefHelp == null) && !(hrefHelp.length() == 0)) {
            // This overload has no default help link, so a null or empty hrefHelp leaves the help
            // item out.
            buffer
            .append(
                "<TD VALIGN=\"middle\"  class=\"head\"><img src=\"img/_.gif\" alt=\"\" border=\"0\" width=\"20\" ></TD>");
            buffer
            .append(
                "<TD VALIGN=\"middle\" NOWRAP class=\"head\" align=\"right\"><A class=\"head\"  href=\""
                + hrefHelp
                + "\" class=\"head\" target=\"_new\">Help</a></TD>\n");
        }

        buffer.append("</TR>\n </TABLE>\n </TD>\n </TR>\n </TABLE>\n");

        return buffer.toString();
    }

    /**
    * This will create the button html code based on the button properties provided in the  parameter list.
    * @param   request - contains the user agent string
    * @param   id - each button attribte MUST contain a unique id for the document (=ID)
    * @param   title - name of the button
    * @param   tooltip - tooltip to be displayed with the button (=title)
    * @param   url - link or javascript to be triggered can be given in the from "javascript:...."
    * @param   width of the button's title field surrounded with corner bitmaps
    * @param   enabled - if true the this is a button that can be pressed otherwise a grey button will be displayed
    */
    public static String createButton(HttpServletRequest request, String id, String title, String tooltip, String url, int width, boolean enabled) {
       // An empty target means the current frame is updated.
       return createButton(  request,  id,  title,  tooltip,  url,  width,  enabled, "");
    }

    /**
    * This will create the button html code based on the button properties provided in the  parameter list.
    * @param   request - contains the user agent string
    * @param   id - each button attribte MUST contain a unique id for the document (=ID)
    * @param   title - name of the button
    * @param   tooltip - tooltip to be displayed with the button (=title)
    * @param   url - link or javascript to be triggered can be given in the from "javascript:...."
    * @param   width of the button's title field surrounded with corner bitmaps
    * @param   enabled - if true the this is a button that can be pressed otherwise a grey button will be displayed
    * @param   the target the href call will be done in. For "" the current frame will be updated. "_top" will update the top frame of the frame set.
    *          Otherwise a  given sub frame name like "frames.con1" or "con1" will cause a frame set like following:
    *                       <FRAME SRC="index2.html" NAME="con1" >
    *                       <frame name=\"test\" noresize noframeborder SRC=\"procframe.jsp?mode=list\" noresize>
    */
    public static String createButton(HttpServletRequest request, String id, String title, String tooltip, String url, int width, boolean enabled, String target) {

        // The simple variant emits calls to btndown, btnup and showWait instead of btndown2,
        // btnup2 and showWait2. The page must define whichever set is emitted.
        if (isSimpleBrowser(request)) {
            return createButtonSimple(id, title, tooltip, url, width, enabled, target);
        }

        // This prefix selects the image set, for example img/buttonleft.gif versus
        // img/graybuttonleft.gif.
        String imagebase = (enabled ? "button" : "graybutton");
        String href = "HREF=\"" + url + "\" title=\"" + tooltip + "\"";
        // The target attribute is added only when a target is given, so "" leaves the link in the
        // current frame.
        if (target.length() > 0) href = href + " target=\"" + target + "\"";

        String js = "ONMOUSEDOWN=\"btndown2('" + id + "');\" " +
                    "ONMOUSEUP=\"btnup2('" + id + "')\" " +
                    "ONMOUSEOUT=\"btnup2('" + id + "')\" ";

        //Javascript in URL should be enabled beside onclick (important if no javascript)
        //check whether javascript has been passed
        String jsJump = js;
        int jslen = "javascript:".length();
        // The prefix test ignores case and needs the URL to be longer than the 11 characters of
        // "javascript:". A bare "javascript:" therefore takes the else branch and is used as a
        // location. For "javascript:doIt()" the side cells get ONCLICK="showWait2('id');doIt()".
        if (url.length() > jslen && url.substring(0, jslen).equalsIgnoreCase("javascript:")) {
            // href was already built from the unstripped URL, so the anchors keep the full
            // "javascript:..." link. Only jsJump, used by the two side cells, runs the stripped
            // code after showWait2.
            url = url.substring(jslen);
            js = js + "ONCLICK=\"showWait2('" + id + "');";
            jsJump = js + url + "\"";
            js = js + "\"";
        } else {
             js = js + "ONCLICK=\"showWait2('" + id + "');";

             // target selects the frame for the scripted jump. "" uses the current frame, "_top"
             // uses the top frame, and any other value is written as frames.<target>. target must
             // not be null, because its length is read.
             if (target.length() == 0) {
                 jsJump = js + "location.href='" + url + "';\"";
             } else if (target.equals("_top")) {
                 jsJump = js + "top.location.href='" + url + "';\"";
             } else {
                 jsJump = js + "frames." + target + ".location.href='" + url + "';\"";
             }

             js = js + "\"";
        }

        //setup the left bitmap of the button
        String left = "<TD HEIGHT=\"27\" WIDTH=\"16\">";
        // Disabled buttons get no anchor around the corner images, so they cannot be clicked.
        if (enabled) left += "<A class=\"buttom\"  " + href + " " + js + ">";
        left+= "<IMG name=\"LEFT" + id + "\" id=\"LEFT" + id + "\" SRC=\"" +"" + "img/" + imagebase + "left.gif\" WIDTH=\"16\" HEIGHT=\"27\" HSPACE=0 VSPACE=0 BORDER=0 ALT=\"\">";
        if (enabled) left += "</A>";
        left += "</TD>";

        //setup the right bitmap of the button
        String right = "<TD HEIGHT=\"27\" WIDTH=\"16\">";
        if (enabled) right += "<A class=\"buttom\"  " + href + " " + js + ">";
        right+= "<IMG NAME=\"RIGHT" + id + "\" ID=\"RIGHT" + id + "\" SRC=\"" +"" + "img/" + imagebase + "right.gif\" WIDTH=\"16\" HEIGHT=\"27\" HSPACE=0 VSPACE=0 BORDER=0 ALT=\"\">";
        if (enabled) right = right + "</A>";
        right+= "</TD>";

        //the middle field containing the button labe;
        //middle field containing the title needs to be filled to have an expandable buttom background
        //for UI purposes we encapsulate the title with nbsp to make it also look nicely
        String middle  = "<TD " + (enabled ? "" : "class=\"disabled\" " )  + "title=\"" + tooltip + "\"" + " align=\"center\" name=\"MIDDLE" + id + "\" id=\"MIDDLE" + id + "\" HEIGHT=\"27\" BACKGROUND=\"" +"" + "img/" + imagebase + "middle.gif\" width=\"1\" ";
        middle+= ">";

        // The side cells have no anchor. They navigate only through the ONCLICK in jsJump, so they
        // need script to work, while the corner and label anchors also carry a plain HREF.
        String middleleft = "<TD name=\"MIDDLELEFT" + id + "\" id=\"MIDDLELEFT" + id + "\" ";
        if (enabled) {
            middleleft += "style=\"cursor:pointer;\" " + jsJump;
            middleleft = middleleft + " background=\"img/buttonmiddle.gif\"";
        } else
            middleleft+= "background=\"img/graybuttonmiddle.gif\"";

        middleleft+= ">&nbsp;</TD>";

        String middleright = "<TD name=\"MIDDLERIGHT" + id + "\" id=\"MIDDLERIGHT" + id + "\" ";
        if (enabled) {
            middleright += "style=\"cursor:pointer;\" " + jsJump;
            middleright = middleright + " background=\"img/buttonmiddle.gif\"";
        } else
            middleright+= "background=\"img/graybuttonmiddle.gif\"";

        middleright+= ">&nbsp;</TD>";

        //THe middle field either contains the enabled button title or the disabled button title
        if (enabled) {
            middle+= "<A class=\"buttom\"  " + href + " " + js + ">";
            middle+=  Tool.makeNBSP(title);
        } else {
            // A disabled title is written twice, as nested "shadow" and "front" divs, and its look
            // comes from those style classes.
            middle+= "<div class=\"shadow\">" + Tool.makeNBSP(title);
            middle+= "<div class=\"front\">" + Tool.makeNBSP(title) + "</div></div>";
        }
        if (enabled) middle+= "</A>";
        middle+= "</TD>";

        // The two corner cells are 16 pixels each, so the table is the label width plus 32. For
        // example, width 100 gives a table of 132.
        int tablewidth = width+32;

        return "<TABLE BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" HEIGHT=\"27\" WIDTH=\""+tablewidth+"\"><TR>" + left + middleleft + middle + middleright + right + "</TR></TABLE>";
    }


    /**
     * This method creates a simple HTML button for browsers with limited support
     * (e.g. ICE browser, Mozilla 4): rounded corner bitmaps around the middle button bar
     * using the button middle bitmaps.
     */
    public static String createButtonSimple(String id, String title, String tooltip, String url, int width, boolean enabled, String target) {
        String imagebase = (enabled ? "button" : "graybutton");
        String href = "HREF=\"" + url + "\" title=\"" + tooltip + "\"";
        if (target.length() > 0) href = href + " target=\"" + target + "\"";

        String js = "ONMOUSEDOWN=\"btndown('" + id + "');\" " +
                    "ONMOUSEUP=\"btnup('" + id + "')\" " +
                    "ONMOUSEOUT=\"btnup('" + id + "')\" ";

        //Javascript in URL should be enabled beside onclick (important if no javascript)
        //check whether javascript has been passed
        String jsJump = js;
        int jslen = "javascript:".length();
        if (url.length() > jslen && url.substring(0, jslen).equalsIgnoreCase("javascript:")) {
            url = url.substring(jslen);
            js = js + "ONCLICK=\"showWait('" + id + "');";
            jsJump = js + url + "\"";
            js = js + "\"";
        } else {
             js = js + "ONCLICK=\"showWait('" + id + "');";

             if (target.length() == 0) {
                 jsJump = js + "location.href='" + url + "';\"";
             } else if (target.equals("_top")) {
                 jsJump = js + "top.location.href='" + url + "';\"";
             } else {
                 jsJump = js + "frames." + target + ".location.href='" + url + "';\"";
             }

             js = js + "\"";
        }

        //setup the left bitmap of the button
        String left = "<TD HEIGHT=\"27\" WIDTH=\"16\">";
        left+= "<IMG name=\"LEFT" + id + "\" id=\"LEFT" + id + "\" SRC=\"" +"" + "img/" + imagebase + "left.gif\" WIDTH=\"16\" HEIGHT=\"27\" HSPACE=0 VSPACE=0 BORDER=0 ALT=\"\">";
        left+= "</TD>";

        //setup the right bitmap of the button
        String right = "<TD HEIGHT=\"27\" WIDTH=\"16\">";
        right+= "<IMG NAME=\"RIGHT" + id + "\" ID=\"RIGHT" + id + "\" SRC=\"" +"" + "img/" + imagebase + "right.gif\" WIDTH=\"16\" HEIGHT=\"27\" HSPACE=0 VSPACE=0 BORDER=0 ALT=\"\">";
        right+= "</TD>";

        //the middle field containing the button labe;
        //middle field containing the title needs to be filled to have an expandable buttom background
        //for UI purposes we encapsulate the title with nbsp to make it also look nicely
        String middle  = "<TD " + (enabled ? "" : "class=\"disabled\" " )  + "title=\"" + tooltip + "\"" + " align=\"center\" name=\"MIDDLE" + id + "\" id=\"MIDDLE" + id + "\" HEIGHT=\"27\" WIDTH=" + width + " BACKGROUND=\"" +"" + "img/" + imagebase + "middle.gif\" width=\"1\" ";
        middle+= ">";


        //THe middle field either contains the enabled button title or the disabled button title
        if (enabled) {
            // In this variant the label anchor carries both the HREF and jsJump, which includes
            // the scripted navigation. The corner images get no anchor at all.
            middle+= "<A class=\"buttom\"  " + href + " " + jsJump + ">";
        }
        middle+=  Tool.makeNBSP(title);
        if (enabled) middle+= "</A>";
        middle+= "</TD>";

        int tablewidth = width+32;

        return "<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 HEIGHT=\"27\" WIDTH="+tablewidth+"><TR>" + left + middle + right + "</TR></TABLE>";
    }



    /**
     * Tha table of tab strips with table data cell elements for each tab with the coresponding bitmaps
     * The tab title text is always at the middle element of a tab. The bitmap is setup for the given type: enabled tab or disabled type
     * @param  title - name of title of the tab
     * @param  href  - array of href links
     * @param  tooltip  - array of tooltips of the tab links
     * @param  type  - array of types (1=gray=disabled tab,0=blue=enabled tab)
     * @return the table containing to tab table data elements
     */
    public static String createTabStrips(HttpServletRequest request, String[] title, String[] href, String[] tooltip, String[] type) {


       // Simple browsers get the same layout built without the width="2" on the gray middle cell
       // and without the 100% table width.
       if (isSimpleBrowser(request)) {
            return createTabStripsSimple(title, href, tooltip, type);
       }

         StringBuffer buffer = new StringBuffer(1024);
         // beforeGray stays true until the first gray tab, and it selects between the two
         // blue-to-blue joint images. For types {0,0,1,0,0}, the joint after tab 0 uses
         // tab_blue_blue_1 and the joint after tab 3 uses tab_blue_blue_2.
         boolean beforeGray = true;

         // href, tooltip and type are indexed by the title position, so each needs at least
         // title.length entries. Type "0"/"false" gives a blue linked tab and "1"/"true" gives a
         // gray unlinked one, ignoring case. Any other value emits nothing for that tab.
         for (int i = 0; i < title.length; i++) {
             if (type[i].equalsIgnoreCase("0") || type[i].equalsIgnoreCase("false")) {
               // Only the first tab draws a left cap. Each tab then draws the joint to its right,
               // or the right cap if it is the last, so no joint is drawn twice.
               if (i==0) buffer.append("<td width=\"2\"><img src=\"img/tab_blue_left.gif\"></td>");

               String id = "tab_"+i;
               buffer.append("<td BACKGROUND=\"img/tab_blue_mid.gif\"  width=\"2\" height=\"24\">");
               buffer.append("<A class=\"buttom\"  href=\"" + href[i] + "\"" );
               buffer.append(" id=\"" + id + "\" ONCLICK=\"showTabWait('" + id + "');\" title=\"" + tooltip[i] + "\"" );

               buffer.append(">"+Tool.makeNBSP(title[i]) +"</a></td>");

               if (i+1 < type.length) {
                   // A blue next tab ("0" or "false") gets a blue-to-blue joint, any other the
                   // blue-to-gray joint image.
                   if (type[i+1].equalsIgnoreCase("0") || type[i+1].equalsIgnoreCase("false"))
                      if (beforeGray)
                          buffer.append("<td width=\"2\"><img src=\"img/tab_blue_blue_1.gif\"></td>\n");
                      else
                          buffer.append("<td width=\"2\"><img src=\"img/tab_blue_blue_2.gif\"></td>\n");
                   else
                       buffer.append("<td width=\"2\"><img src=\"img/tab_blue_gray.gif\"></td>\n");
               } else
                   buffer.append("<td width=\"2\"><img src=\"img/tab_blue_right.gif\"></td>\n");
             }

             // A gray tab clears beforeGray, so later blue-to-blue joints use the second image.
             if (type[i].equalsIgnoreCase("1") || type[i].equalsIgnoreCase("true")) {
                  beforeGray = false;
                  if (i==0) buffer.append("<td width=\"2\"><img src=\"img/tab_gray_left.gif\"></td>");

                  buffer.append("<td BACKGROUND=\"img/tab_gray_mid.gif\" height=\"24\" width=\"2\" ");
                  buffer.append(" title=\"" + tooltip[i] + "\"" );
                  buffer.append(">" + Tool.makeNBSP(title[i]) + "</td>");

                  // A gray tab is followed by the gray-to-blue joint whatever the next type is, or
                  // by the gray right cap if it is the last tab.
                  if (i+1 < type.length)
                      buffer.append("<td width=\"2\"><img src=\"img/tab_gray_blue.gif\"></td>\n");
                  else
                      buffer.append("<td width=\"2\"><img src=\"img/tab_gray_right.gif\"></td>\n");
             }
         }

         //put the end bar at the end of the tab row
         buffer.append("<td class=\"tab\">&nbsp;</td>");

         return "<TABLE  BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"100%\" HEIGHT=24><TR>\n"+buffer.toString()+"\n</TR></TABLE>";
     }


     /**
     * The tab string is created once for all tabs and has a table data element for each tab.
     * The tab title text is in the middle of the bitmap. The bitmap is setup for the given type (blue or gray).
     * Only the blue tabs are links.
     * @param  title - name of title of the tab
     * @param  href  - array of href links
     * @param  tooltip  - array of tooltips of the tab links
     * @param  type  - array of types (1=gray=active tab,0=blue=linked tab)
     * @return the table containing to tab table data elements in one row
     */
    public static String createTabStripsNew(HttpServletRequest request, String[] title, String[] href, String[] tooltip, String[] type) {
        // The simple fallback uses the older joint-image layout, not the three-image tabs built
        // below.
        if (isSimpleBrowser(request)) {
            return createTabStripsSimple(title, href, tooltip, type);
       }

         StringBuffer buffer = new StringBuffer(1024);

         for (int i = 0; i < title.length; i++) {
            // The same tooltip attribute is repeated on every cell of a tab.
            String toolT = " title=\"" + tooltip[i] + "\"" ;

            // Unlike createTabStrips, any type other than "0"/"false" is drawn as the gray
            // unlinked tab here, so an unknown value still produces a tab.
            if (!type[i].equalsIgnoreCase("0") && !type[i].equalsIgnoreCase("false")) {
               buffer.append( "<TD> <img src=\"img/tab_gray_1.gif\"" + toolT + " ></TD>");
               buffer.append("<TD class=\"tabactiv\" BACKGROUND=\"img/tab_gray_2.gif\" ");
               buffer.append( toolT );
               buffer.append( ">" + Tool.makeNBSP(title[i]) +"</TD>");
               buffer.append("<TD> <img src=\"img/tab_gray_3.gif\""+toolT+"></TD>\n");
             } else {
               // Each blue tab has three anchors with ids tab_<i>a, tab_<i>b and tab_<i>c, so
               // every part of the tab is clickable. The index keeps these ids distinct within one
               // strip.
               String id = "tab_"+i;
               buffer.append("<TD> <A class=\"buttom\"  href=\"" + href[i] + "\"" );
               buffer.append(" id=\"" + id + "a\" ONCLICK=\"showTabWait('" + id + "a');\"" +toolT );
               buffer.append("><img src=\"img/tab_blue_1.gif\"></a></TD>");
               buffer.append("<TD BACKGROUND=\"img/tab_blue_2.gif\"> ");
               buffer.append("<A class=\"buttom\"  href=\"" + href[i] + "\"" );
               buffer.append(" id=\"" + id + "b\" ONCLICK=\"showTabWait('" + id + "b');\"" +toolT );
               buffer.append(">" + Tool.makeNBSP(title[i]) +"</a></TD>");
               buffer.append("<TD> <A class=\"buttom\"  href=\"" + href[i] + "\"" );
               buffer.append(" id=\"" + id + "c\" ONCLICK=\"showTabWait('" + id + "c');\"" +toolT );
               buffer.append("><img src=\"img/tab_blue_3.gif\"></a></TD>\n");
             }

         }

         //put the end bar at the end of the tab row
         return "<TABLE  width=\"100%\" BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\">"+
                "<TR>\n"+buffer.toString()+"<td class=\"tab\" width=\"100%\">&nbsp;</td>"+
                "</TR></TABLE>\n";
     }

    /**
     * Tha table of tab strips with table data cell elements for each tab with the coresponding bitmaps
     * The tab title text is always at the middle element of a tab. The bitmap is setup
     * for the given type: enabled tab or disabled type
     * @param  title - name of title of the tab
     * @param  href  - array of href links
     * @param  tooltip  - array of tooltips of the tab links
     * @param  type  - array of types (1=gray=disabled tab,0=blue=enabled tab)
     * @return the table containing to tab table data elements
     */
     public static String createTabStripsSimple(String[] title, String[] href, String[] tooltip, String[] type) {

         StringBuffer buffer = new StringBuffer(1024);
         boolean beforeGray = true;

         for (int i = 0; i < title.length; i++) {
             // The rules for types, caps and joints are the same as in createTabStrips.
             if (type[i].equalsIgnoreCase("0") || type[i].equalsIgnoreCase("false")) {
               if (i==0) buffer.append("<td width=\"2\"><img src=\"img/tab_blue_left.gif\"></td>");

               String id = "tab_"+i;
               buffer.append("<td BACKGROUND=\"img/tab_blue_mid.gif\"  width=\"2\" height=\"24\"><A class=\"buttom\"  href=\"" + href[i] + "\"" );
               buffer.append("id=\"" + id + "\" ONCLICK=\"showTabWait('" + id + "');\" title=\"" + tooltip[i] + "\"" );
               buffer.append(">" + Tool.makeNBSP(title[i]) + "</a></td>");

               if (i+1 < type.length) {
                   if (type[i+1].equalsIgnoreCase("0") || type[i+1].equalsIgnoreCase("false")) {
                      if (beforeGray)
                          buffer.append("<td width=\"2\"><img src=\"img/tab_blue_blue_1.gif\"></td>\n");
                      else
                          buffer.append("<td width=\"2\"><img src=\"img/tab_blue_blue_2.gif\"></td>\n");
                   } else {
                       buffer.append("<td width=\"2\"><img src=\"img/tab_blue_gray.gif\"></td>\n");
                   }
               } else {
                   buffer.append("<td width=\"2\"><img src=\"img/tab_blue_right.gif\"></td>\n");
               }
             }

             if (type[i].equalsIgnoreCase("1") || type[i].equalsIgnoreCase("true")) {
                  beforeGray = false;
                  if (i==0) buffer.append("<td width=\"2\"><img src=\"img/tab_gray_left.gif\"></td>");

                  buffer.append("<td BACKGROUND=\"img/tab_gray_mid.gif\" height=\"24\" ");
                  buffer.append(" title=\"" + tooltip[i] + "\"" );
                  buffer.append(">" + Tool.makeNBSP(title[i]) + "</td>");

                  if (i+1 < type.length) {
                      buffer.append("<td width=\"2\"><img src=\"img/tab_gray_blue.gif\"></td>\n");
                  } else {
                      buffer.append("<td width=\"2\"><img src=\"img/tab_gray_right.gif\"></td>\n");
                  }
             }
         }

         //put the end bar at the end of the tab row
         buffer.append("<td class=\"tab\">&nbsp;</td>");

         // Unlike createTabStrips, this table has no 100% width, so the end bar cell takes only
         // its content width.
         return "<TABLE  BORDER=0 CELLPADDING=0 CELLSPACING=0 HEIGHT=24><TR>\n"+buffer.toString()+"\n</TR></TABLE>";
     }


    /**
     * The first matching check decides, so an agent string holding both "MSIE" and "Mozilla/4"
     * gets the full markup because the MSIE check runs first. A missing User-Agent header counts
     * as a simple browser. The request itself must not be null, since getHeader is called on it
     * directly.
     */
    private static boolean isSimpleBrowser(HttpServletRequest request) {
     String useragent = request.getHeader("User-Agent");
     if (useragent == null)
         return true;
     if (useragent.indexOf("MSIE") >= 0)
         return false;
     if (useragent.indexOf("ICE Browser") >= 0)
         return true;
     if (useragent.indexOf("Mozilla/4") >= 0)
         return true;
     return false;
    }

    public static void main(String[] args) {


    }
}
