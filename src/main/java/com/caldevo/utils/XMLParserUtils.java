/*
 * Each parse call starts a new thread, which runs find and hands the Bank or null to the callback.
 * find streams the bundled XML asset with a pull parser and returns at the first bank element
 * whose bin attribute equals the given bin.
 */
package com.caldevo.utils;

import android.content.Context;
import android.util.Xml;

import com.caldevo.module.me.Bank;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 按卡号前六位在 assets/bank.xml 中查发卡银行；在后台线程读，回调也在后台线程，找不到时回调 null
 */
public class XMLParserUtils {

    public interface OnParseBankCallback {
        void onCallback(Bank bank);
    }

    public static void parse(final Context context, final OnParseBankCallback callback, final String bin) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback runs on this worker thread, so a caller that updates views must
                // post back to the main thread itself.
                callback.onCallback(find(context, bin));
            }
        }).start();
    }

    private static Bank find(Context context, String bin) {
        try (InputStream in = context.getAssets().open("bank.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // The bin is matched by exact string equality; a null bin throws here, which the
                // catch turns into a null result.
                if (event == XmlPullParser.START_TAG && "bank".equals(parser.getName())
                        && bin.equals(parser.getAttributeValue(null, "bin"))) {
                    Bank bank = new Bank();
                    // Only zh_name is copied; every other field of Bank keeps its default value.
                    bank.zh_name = parser.getAttributeValue(null, "zh_name");
                    return bank;
                }
            }
        } catch (Exception e) {
            // Any I/O or parse failure is printed and falls through to null, the same result as no
            // match.
            e.printStackTrace();
        }
        return null;
    }
}
