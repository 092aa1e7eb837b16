// Stand-in for FML's FMLPaths: the config folder is config/ under the working directory; not FML.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() { return Path.of("config").toAbsolutePath(); }
}
