// Stand-in helper (no Minecraft counterpart by this name): a ResourceManager over the class path, serving data/ (or
// assets/ for the client) from directories and jars, as the packs of the mod jar would.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

public class ClasspathResourceManager implements ResourceManager {
    private final String root;
    private final ClassLoader loader;

    public ClasspathResourceManager() { this(PackType.SERVER_DATA); }

    public ClasspathResourceManager(PackType type) { this(type, ClasspathResourceManager.class.getClassLoader()); }

    public ClasspathResourceManager(PackType type, ClassLoader loader) {
        this.root = type.getDirectory();
        this.loader = loader;
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        String name = root + "/" + id.getNamespace() + "/" + id.getPath();
        URL url = loader.getResource(name);
        return url == null ? Optional.empty() : Optional.of(new Resource("classpath", url::openStream));
    }

    @Override
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> out = new TreeMap<>();
        forEachFile(name -> {
            // name is {root}/{namespace}/{rest}
            String[] parts = name.split("/", 3);
            if (parts.length < 3 || !parts[2].startsWith(path + "/")) return;
            Identifier id = Identifier.tryBuild(parts[1], parts[2]);
            // When several class-path roots hold the same id, the first one walked wins, and
            // getResource takes the loader's first match; there is no ordered pack stack as in
            // Minecraft.
            if (id != null && filter.test(id) && !out.containsKey(id)) {
                URL url = loader.getResource(name);
                if (url != null) out.put(id, new Resource("classpath", url::openStream));
            }
        });
        return out;
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> out = new TreeSet<>();
        forEachFile(name -> {
            String[] parts = name.split("/", 3);
            if (parts.length == 3) out.add(parts[1]);
        });
        return out;
    }

    private void forEachFile(java.util.function.Consumer<String> action) {
        try {
            Enumeration<URL> roots = loader.getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                // Roots with any protocol other than file or jar are skipped.
                if ("file".equals(url.getProtocol())) {
                    Path dir = Paths.get(URI.create(url.toString()));
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(Files::isRegularFile).forEach(f -> action.accept(root + "/" + dir.relativize(f).toString().replace('\\', '/')));
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry e = entries.nextElement();
                            if (!e.isDirectory() && e.getName().startsWith(root + "/")) action.accept(e.getName());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
