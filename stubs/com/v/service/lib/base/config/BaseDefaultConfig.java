/*
 * Stand-in for the app maker's base library (com.v.service.lib): the library's default config
 * entries, which the app may change in ICustomInitCallble.modifyDefaultConfig().
 */
package com.v.service.lib.base.config;

public class BaseDefaultConfig {

    /**
     * Project name; the library's working directory is named after it.
     */
    public static final ConfigItem defaultProjectName = new ConfigItem("vlib");

    /**
     * One config value with a default the app can replace.
     */
    public static class ConfigItem {

        private String value;

        public ConfigItem(String defaultValue) {
            this.value = defaultValue;
        }

        public void setDefaultValue(String defaultValue) {
            this.value = defaultValue;
        }

        public String getValue() {
            return value;
        }
    }
}
