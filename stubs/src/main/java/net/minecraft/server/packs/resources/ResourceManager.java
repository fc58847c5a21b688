// Stand-in for Minecraft's ResourceManager (not served here).
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);

    default Resource getResourceOrThrow(Identifier id) throws FileNotFoundException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    /** Every file under {root}/{namespace}/{path}/, keyed namespace:path/…/file.ext, that the filter accepts. */
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);

    Set<String> getNamespaces();
}
