package com.caldevo.network;

import com.caldevo.module.myant.UserInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the answer of a dataservice.asmx operation:
 * <pre>
 * &lt;soap12:Envelope&gt;&lt;soap12:Body&gt;
 *   &lt;OPResponse xmlns="http://tempuri.org/"&gt;&lt;OPResult&gt;…&lt;/OPResult&gt;&lt;/OPResponse&gt;
 * &lt;/soap12:Body&gt;&lt;/soap12:Envelope&gt;
 * </pre>
 * The result holds either a code as text (status operations) or zero or more &lt;Table&gt;
 * records with one child element per column. parseList copies each column to the record class's
 * setter of the same name (img_url to setImg_url); map() renames a column first. A soap Fault
 * is thrown as an IOException.
 */
public class SoapParser<T> {

    /** Status operations: the text of the result is the code. */
    public static final ParserEnity STATUS = new ParserEnity() {
        @Override
        public BaseObject parse(InputStream inputStream) throws Exception {
            // Only the result text is used; any Table records are ignored.
            return new BaseObject(read(inputStream).text);
        }
    };

    /** get_user_info: the first record; an answer without a record is an error. */
    public static final UserInfoParserEnity USER_INFO = new UserInfoParserEnity() {
        @Override
        public UserInfo UserInfoParse(InputStream inputStream) throws Exception {
            List<UserInfo> users = new SoapParser<>(UserInfo.class).parseList(inputStream);
            // An empty list means the operation returned no record.
            if (users.isEmpty()) {
                throw new IOException("no user in the answer");
            }
            return users.get(0);
        }
    };

    private final Class<T> type;
    private final Map<String, String> names = new HashMap<>();

    public SoapParser(Class<T> type) {
        this.type = type;
    }

    /** Copies the column to the setter of property instead of the setter of the column name. */
    public SoapParser<T> map(String column, String property) {
        // A later call for the same column replaces the earlier property.
        names.put(column, property);
        return this;
    }

    /** Never null: an empty result gives an empty list. */
    public List<T> parseList(InputStream inputStream) throws Exception {
        Result result = read(inputStream);
        List<T> list = new ArrayList<>();
        for (Map<String, String> row : result.rows) {
            // The record class needs an accessible no-argument constructor, or this throws.
            T item = type.getDeclaredConstructor().newInstance();
            // Columns are set in document order; a column repeated in one record keeps its last
            // value.
            for (Map.Entry<String, String> column : row.entrySet()) {
                Method setter = setter(column.getKey());
                // Columns without a matching setter are skipped, not errors.
                if (setter != null) {
                    setter.invoke(item, column.getValue());
                }
            }
            list.add(item);
        }
        return list;
    }

    private Method setter(String column) {
        String property = names.containsKey(column) ? names.get(column) : column;
        // An empty property has no setter name; charAt(0) would throw.
        if (property.length() == 0) {
            return null;
        }
        // For example, img_url becomes setImg_url. Only a public one-String-argument setter
        // matches.
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        try {
            return type.getMethod(name, String.class);
        } catch (NoSuchMethodException e) {
            return null; // a column the model does not keep
        }
    }

    static class Result {
        /**
         * Stays "" when the result holds only records or nothing.
         */
        String text = "";
        List<Map<String, String>> rows = new ArrayList<>();
    }

    /** One pass over the envelope: Body / OPResponse / OPResult / Table / column. */
    static Result read(InputStream inputStream) throws Exception {
        // the factory rather than android.util.Xml, so the parser also runs on a plain JVM
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        // The input is always decoded as UTF-8.
        parser.setInput(inputStream, "UTF-8");
        Result result = new Result();
        StringBuilder text = new StringBuilder();
        StringBuilder fault = null;
        Map<String, String> row = null;
        // Stays -1 until Body is seen; everything before it is skipped. All depths below are
        // relative to it.
        int body = -1; // depth of Body
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            int depth = parser.getDepth();
            if (event == XmlPullParser.START_TAG) {
                // Prefixes are stripped, so soap12:Body and Body both match.
                String name = local(parser.getName());
                if (body < 0) {
                    if (name.equals("Body")) {
                        body = depth;
                    }
                } else if (depth == body + 1) {
                    if (name.equals("Fault")) {
                        fault = new StringBuilder();
                    }
                } else if (fault != null) {
                    if (name.equals("Text")) {
                        fault.append(parser.nextText()).append(' ');
                    }
                } else if (depth == body + 3) {
                    row = new LinkedHashMap<>();
                    result.rows.add(row);
                } else if (depth == body + 4 && row != null) {
                    row.put(name, parser.nextText());
                }
            } else if (event == XmlPullParser.TEXT && body >= 0 && depth == body + 2 && fault == null) {
                text.append(parser.getText());
            }
            event = parser.next();
        }
        // Checked first, so a Fault is reported even when the answer also has other content.
        if (fault != null) {
            throw new IOException("soap fault: " + fault.toString().trim());
        }
        if (body < 0) {
            throw new IOException("not a soap answer");
        }
        result.text = text.toString().trim();
        return result;
    }

    private static String local(String name) {
        // For example, soap12:Body gives Body.
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }
}
