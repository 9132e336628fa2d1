/*
 * Loads localized string assets on a background thread and merges them with the configured text
 * groups, reporting through LoadCallback. The asset path is the config name, a slash and the
 * resolved language. When the config is enabled, the text is read through AssetTextReader;
 * otherwise the "<path>_strings.xml" asset is parsed directly. Every named element under resources
 * goes into a name-to-text map, and groups and items are kept only when their keys are found
 * there. Callbacks run on the worker thread, and any exception inside it ends in onFailure.
 */
package app.display;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import assets.AssetTextReader;
import core.AppServices;
import id.FaqItem;
import id.TextGroup;

public class StringLoader {

    public interface LoadCallback {
        void onFailure();

        void onLoaded(List<TextGroup> dataItems);
    }

    public static void load(final Context context, LoadCallback callback) {
        final LoadCallback callback2 = callback;
        // A null context fails at once on the caller's thread, before any thread starts.
        if (context == null) {
            if (callback2 != null) {
                callback2.onFailure();
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing processor also fails, but on the worker thread.
                    if (context == null || AppServices.getConfig().getProcessor() == null) {
                        if (callback2 != null) {
                            callback2.onFailure();
                        }
                        return;
                    }
                    boolean isRTL = LocaleResolver.isRtl(context);
                    Map<String, String> map = new HashMap<>();
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    String path = AppServices.getConfig().getName() + "/" + LocaleResolver.getInstance().getLanguage(context);
                    // prepare must run before any item is processed, so that DefaultProcessor's
                    // placeholder is ready for processParts.
                    AppServices.getConfig().getProcessor().prepare(context);
                    Document doc;
                    if (AppServices.getConfig().isEnabled()) {
                        String text = AssetTextReader.read(context.getAssets(), path);
                        // getBytes uses the platform default charset to turn the decoded text back
                        // into bytes for the parser.
                        doc = builder.parse(new ByteArrayInputStream(text.getBytes()));
                    } else {
                        doc = builder.parse(context.getAssets().open(path + "_strings.xml"));
                    }
                    NodeList nodes = doc.getElementsByTagName("resources");
                    for (int i = 0; i < nodes.getLength(); i++) {
                        NodeList items = nodes.item(i).getChildNodes();
                        for (int j = 0; j < items.getLength(); j++) {
                            Node node = items.item(j);
                            // Node type 1 is ELEMENT_NODE, so text and comment nodes are skipped.
                            // A repeated name keeps the later text, and an element without a name
                            // attribute throws, which ends in onFailure.
                            if (node.getNodeType() == 1) {
                                map.put(node.getAttributes().getNamedItem("name").getNodeValue(), node.getTextContent());
                            }
                        }
                    }
                    List<TextGroup> items2 = new ArrayList<>();
                    for (TextGroup masterItem : AppServices.getConfig().getEntries()) {
                        // A group is kept only if both its title and its key name strings in the
                        // map; otherwise it is silently dropped.
                        if (masterItem == null || !map.containsKey(masterItem.getTitle())) {
                            continue;
                        }
                        String headline = map.get(masterItem.getTitle());
                        // Groups without a body text are left out
                        if (!map.containsKey(masterItem.getKey())) {
                            continue;
                        }
                        String body = map.get(masterItem.getKey());
                        List<FaqItem> faqItems = new ArrayList<>();
                        for (FaqItem item : masterItem.getItems()) {
                            if (item == null) {
                                continue;
                            }
                            // Items that carry a resource id take their texts from app resources
                            // and bypass the processor entirely; a content id of 0 gives empty
                            // content.
                            if (item.getTitleRes() != 0) {
                                // Items with resource ids take their texts from the app resources
                                try {
                                    String complexString = context.getResources().getString(item.getTitleRes());
                                    String complexString2 = "";
                                    if (item.getContentRes() != 0) {
                                        complexString2 = context.getResources().getString(item.getContentRes());
                                    }
                                    faqItems.add(new FaqItem(item.getKey(), item.getTag()).withTexts(isRTL, complexString, complexString2));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (map.containsKey(item.getKey())) {
                                String stringContent = map.get(item.getKey());
                                // Map-based items go through unescape, split, validate and format.
                                // For example, "Why\'s it?#\nA\nB", with literal backslashes,
                                // becomes "Why's it?" and "A<br>B" under DefaultProcessor.
                                String processed = AppServices.getConfig().getProcessor().processText(context, item.getKey(), stringContent);
                                String[] split = AppServices.getConfig().getProcessor().splitParts(processed);
                                if (!AppServices.getConfig().getProcessor().isValid(split)) {
                                    // Text that does not split into a valid pair skips just this
                                    // item; items whose key is missing from the map are dropped
                                    // without any branch.
                                    continue;
                                }
                                String[] parts = AppServices.getConfig().getProcessor().processParts(split);
                                faqItems.add(new FaqItem(item.getKey(), item.getTag()).withTexts(isRTL, parts[0], parts[1]));
                            }
                        }
                        // The rebuilt group passes the processed body before the processed
                        // headline and keeps the original key, matching the argument order
                        // addEntry uses with raw keys. Groups come out in configured order, even
                        // when a group has no surviving items.
                        items2.add(new TextGroup(masterItem.getId(), AppServices.getConfig().getProcessor().processText(context, masterItem.getKey(), body), AppServices.getConfig().getProcessor().processText(context, masterItem.getTitle(), headline), masterItem.getKey(), faqItems));
                    }
                    if (callback2 != null) {
                        callback2.onLoaded(items2);
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    if (callback2 != null) {
                        callback2.onFailure();
                    }
                } catch (SAXException e2) {
                    e2.printStackTrace();
                    if (callback2 != null) {
                        callback2.onFailure();
                    }
                } catch (IOException e3) {
                    e3.printStackTrace();
                    if (callback2 != null) {
                        callback2.onFailure();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                    if (callback2 != null) {
                        callback2.onFailure();
                    }
                }
            }
        }).start();
    }
}
