// Stand-in for the Paper server's configuration sections: ordered keys, dotted paths, nested sections.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** The keys of this section, in order; nested keys are not listed. */
    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored here, so nested keys never appear, unlike Bukkit, where true
        // also lists every nested path joined by dots.
        return new LinkedHashSet<>(values.keySet());
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection child ? child.get(path.substring(dot + 1)) : null;
    }

    /** A null value removes the path; a map becomes a section. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            ConfigurationSection child = values.get(head) instanceof ConfigurationSection existing ? existing : createSection(head);
            child.set(path.substring(dot + 1), value);
        } else if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value instanceof Map<?, ?> map ? fromMap(map) : value);
        }
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        set(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }

    protected void putAll(Map<?, ?> map) {
        map.forEach((key, value) -> values.put(String.valueOf(key), value instanceof Map<?, ?> child ? fromMap(child) : value));
    }

    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection section ? section.toMap() : value));
        return map;
    }

    private static ConfigurationSection fromMap(Map<?, ?> map) {
        ConfigurationSection section = new ConfigurationSection();
        section.putAll(map);
        return section;
    }
}
