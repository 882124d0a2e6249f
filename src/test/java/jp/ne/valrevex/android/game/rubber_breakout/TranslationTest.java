/*
 * Checks the game's translations. One test starts the game under a Japanese locale and reads the
 * title scene's labels and selected item through the reflective get helper. The other parses each
 * language's strings.xml and compares it key by key with the default values directory.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import jp.ne.valrevex.android.game.rubber_breakout.title.TitleScene;
import jp.ne.valrevex.util.andr_applet.SelectList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class TranslationTest {

  @Test
  public void aJapaneseDeviceGetsTheTitleInJapanese() {
    GameDriver driver = new GameDriver();
    TitleScene title = (TitleScene) get(driver.game, "titleScene");
    driver.skipOpening();

    assertEquals("スタート", get(get(title, "startButton"), "label"));
    assertEquals("設定", get(get(title, "settingsButton"), "label"));
    assertEquals("最初から", ((SelectList) get(title, "selectList")).getSelectedItem());
  }

  /**
   * Reads src/main/res/<dir>/strings.xml relative to the working directory. The TreeMap keeps
   * names sorted, and a duplicate name keeps its last text.
   */
  private static Map<String, String> strings(String dir) throws Exception {
    NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File("src/main/res/" + dir + "/strings.xml")).getElementsByTagName("string");
    Map<String, String> map = new TreeMap<>();
    for (int i = 0; i < nodes.getLength(); i++) {
      Element e = (Element) nodes.item(i);
      map.put(e.getAttribute("name"), e.getTextContent());
    }
    return map;
  }

  @Test
  public void everyLanguageTranslatesEveryKeyAndKeepsItsPlaceholders() throws Exception {
    Map<String, String> en = strings("values");
    String[][] langs = {{"ja", "values-ja"}, {"zh", "values-zh"}, {"zh_TW", "values-zh-rTW"},
        {"ko", "values-ko"}, {"ru", "values-ru"}, {"es", "values-es"}, {"pt", "values-pt"},
        {"tr", "values-tr"}};
    for (String[] lang : langs) {
      Map<String, String> t = strings(lang[1]);
      // Both key sets must be identical, so a missing or extra key fails and the message names the
      // language.
      assertEquals(lang[0], en.keySet(), t.keySet());
      assertEquals(lang[0], t.get("lang"));
      // Catches a start label left as the English copy.
      assertNotEquals(lang[0], en.get("start"), t.get("start"));
      for (String key : en.keySet()) {
        String message = lang[0] + " " + key;
        assertEquals(message, en.get(key).contains("$n"), t.get(key).contains("$n"));
        // The regex matches a literal backslash followed by n, and limit -1 keeps trailing
        // empties. For example, "a\n" splits into 2 parts, so only whether a line break exists is
        // compared, not how many.
        assertEquals(message, en.get(key).split("\\\\n", -1).length > 1,
            t.get(key).split("\\\\n", -1).length > 1);
      }
    }
  }
}
