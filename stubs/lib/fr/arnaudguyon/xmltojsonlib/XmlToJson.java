// Stand-in for XmlToJson (not served): XML text to a JSONObject. Element names keep their prefixes
// ("s:Envelope"); an element with only text becomes its text, attributes become keys, text beside
// attributes or children goes under "content", and repeated children become a JSONArray.
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class XmlToJson {
    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            JSONObject root = new JSONObject();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(xml));
                while (parser.next() != XmlPullParser.START_TAG) {
                    if (parser.getEventType() == XmlPullParser.END_DOCUMENT) return new XmlToJson(root);
                }
                root.put(parser.getName(), element(parser));
            } catch (Exception e) {
                return new XmlToJson(new JSONObject());
            }
            return new XmlToJson(root);
        }

        private static Object element(XmlPullParser parser) throws Exception {
            JSONObject object = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.TEXT) text.append(parser.getText());
                else if (parser.getEventType() == XmlPullParser.START_TAG) add(object, parser.getName(), element(parser));
            }
            if (object.length() == 0) return text.toString();
            if (text.toString().trim().length() > 0) object.put("content", text.toString());
            return object;
        }

        private static void add(JSONObject object, String name, Object value) throws JSONException {
            Object old = object.opt(name);
            if (old == null) object.put(name, value);
            else if (old instanceof JSONArray) ((JSONArray) old).put(value);
            else object.put(name, new JSONArray().put(old).put(value));
        }
    }
}
