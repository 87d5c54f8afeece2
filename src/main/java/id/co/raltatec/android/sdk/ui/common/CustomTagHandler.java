/*
 * Gives list items bullets during Html parsing: once any ul tag has been seen, each closing li
 * ends its line and covers it with a BulletSpan.
 */
package id.co.raltatec.android.sdk.ui.common;

import android.text.Editable;
import android.text.Html;
import android.text.style.BulletSpan;

import org.xml.sax.XMLReader;

public class CustomTagHandler implements Html.TagHandler {

	private String parent=null;

	@Override
	public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {

		if(tag.equals("ul")){
			parent = "ul";
		}else if(tag.equals("li")){
			if(!opening){
				if("ul".equals(parent)){
					output.append("\n");
					String[] split = output.toString().split("\n");
					// split drops the trailing empty string, so the last element is the item just
					// closed; for "a\nfoo\n" the span starts at 6-3-1=2.
					int index = output.length() - split[split.length - 1].length() - 1;
					output.setSpan(new BulletSpan(15), index, output.length(), 0);
				}
			}
		}

	}
}
