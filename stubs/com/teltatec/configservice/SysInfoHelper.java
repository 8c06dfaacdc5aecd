package com.teltatec.configservice;

import java.io.File;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * The host's directories; its data directory is data/ under the working directory.
 */
public final class SysInfoHelper {

    private SysInfoHelper() {
    }

    public static SysDirInfo getSysDirInfo() {
        return new SysDirInfo(new File("data").getAbsolutePath());
    }

    public static class SysDirInfo {

        private final String dataDirectory;

        SysDirInfo(String dataDirectory) {
            this.dataDirectory = dataDirectory;
        }

        public String getDataDirectory() {
            return dataDirectory;
        }
    }
}
