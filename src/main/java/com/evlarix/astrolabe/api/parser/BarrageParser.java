/*
 * Turns an XML barrage stream into a Danmakus collection with a pull parser. It walks the events
 * until the document ends and creates one item for each d element through the context's factory.
 */
package com.evlarix.astrolabe.api.parser;

import android.util.Xml;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses barrage data in the Bilibili XML form: each &lt;d p="seconds,type,..."&gt;text&lt;/d&gt; becomes
 * one item of that type at that time. Without a source or a context the result is empty; a
 * malformed document keeps the items read before the fault.
 */
public class BarrageParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        if (mDataSource == null || mContext == null) {
            return danmakus;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(mDataSource, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "d".equals(parser.getName())) {
                    // String.valueOf turns a missing p attribute into the text null, which splits
                    // into one part and is then dropped by the length check below.
                    String[] p = String.valueOf(parser.getAttributeValue(null, "p")).split(",");
                    // nextText leaves the parser on the closing d tag, so the next() call below
                    // moves past this element.
                    String text = parser.nextText();
                    if (p.length >= 2) {
                        BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(Integer.parseInt(p[1].trim()));
                        // The first part is seconds with a fraction, stored as milliseconds:
                        // "12.5" gives 12500. A part that is not a number throws and ends the
                        // whole loop.
                        item.setTime((long) (Float.parseFloat(p[0].trim()) * 1000));
                        item.text = text;
                        danmakus.addItem(item);
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return danmakus;
    }
}
