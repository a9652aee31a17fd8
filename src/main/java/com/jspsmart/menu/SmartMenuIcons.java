package com.jspsmart.menu;

import java.util.ListResourceBundle;

/** Class containing the Explorer Tree icons which is used
 * depending on the current language */
public class SmartMenuIcons extends ListResourceBundle
{
	/** Icon arrays and their coresponding names*/
	private Object[][] contents = {
            {"Empty", "explorer/empty.gif"},
            {"Plus", "explorer/plus.gif"},
            {"Plus1", "explorer/plus1.gif"},
			{"Plus2", "explorer/plus2.gif"},
			{"Minus", "explorer/minus.gif"},
            {"Minus1", "explorer/minus1.gif"},
            {"Minus2", "explorer/minus2.gif"},
            {"Line1", "explorer/line1.gif"},
            {"Line2", "explorer/line2.gif"},
			{"Line3", "explorer/line3.gif"},
			{"Root", "explorer/root.gif"},
            {"Item", "explorer/item.gif"},
            {"FolderCollapsed", "explorer/foldercol.gif"},
            {"FolderExpanded", "explorer/folderexp.gif"},
			{"Triangle", "triangle.gif"},


	};

	/** Gets the icon arrays
	 * return Object[][] arrays containing icons
	 */
	public Object[][] getContents()
	{
		// ListResourceBundle reads this array when the bundle loads. A locale-specific bundle
		// replaces only the keys it defines, and each value is relative to m_iconsPath.
		return contents;
	}
}
