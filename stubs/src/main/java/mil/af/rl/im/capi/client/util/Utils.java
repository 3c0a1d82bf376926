/* Stand-in for the publish/subscribe platform's client library (not available): helpers for files and
 * subscription predicates. A predicate is <predicate name=".." language="..">expression</predicate>. */
package mil.af.rl.im.capi.client.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Utils {
    /** The file's text; null when it cannot be read. */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String createPredicate(String name, String language, String expression) {
        Element predicate = DocumentHelper.createElement("predicate");
        predicate.addAttribute("name", name).addAttribute("language", language).setText(expression);
        return predicate.asXML();
    }
}
