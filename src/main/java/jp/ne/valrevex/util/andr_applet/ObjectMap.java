package jp.ne.valrevex.util.andr_applet;

import java.util.HashMap;

/**
 * Hash map under the framework's name; also the type of the (unused) record option maps.
 */
public class ObjectMap<K, V> extends HashMap<K, V> {
}
