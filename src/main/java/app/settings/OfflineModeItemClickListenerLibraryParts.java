/*
 * Turns a zip file into the path part of a content URI. It canonicalizes the file, picks the
 * deepest configured root that contains it, strips that root and prefixes the root's name. Each
 * failure throws IllegalArgumentException.
 */
package app.settings;

// androidx FileProvider internals (SimplePathStrategy.getUriForFile, with its private path roots)
// that were inlined into OfflineModeItemClickListener.java; the listener calls
// FileProvider.getUriForFile instead. Moved here unchanged; the build leaves this file out.

import app.files.FileProviderPaths;
                FileProviderPaths paths = FileProvider.c(context, authority);
                String canonicalPath;
                try {
                    // The canonical path resolves ".." and links, so the root prefix test compares
                    // real paths. Failure aborts before any intent is sent.
                    canonicalPath = zipFile.getCanonicalPath();
                } catch (IOException e) {
                    throw new IllegalArgumentException("Failed to resolve canonical path for " + zipFile);
                }
                // Pick the longest configured root that contains the file
                Map.Entry root = null;
                for (Map.Entry entry : (Set<Map.Entry>) paths.roots.entrySet()) {
                    String candidatePath = ((File) entry.getValue()).getPath();
                    // Only a strictly longer path replaces the current pick, so between roots of
                    // equal length the one met first in iteration wins. With roots /data and
                    // /data/files, a file under /data/files gets the second.
                    if (FileProviderPaths.isUnderRoot(canonicalPath, candidatePath) && (root == null || candidatePath.length() > ((File) root.getValue()).getPath().length())) {
                        root = entry;
                    }
                }
                if (root == null) {
                    // A zip outside every configured root throws, and no chooser appears.
                    throw new IllegalArgumentException(NotificationUtils.join("Failed to find configured root that contains ", canonicalPath));
                }
                String rootPath = ((File) root.getValue()).getPath();
                // With root "/data/files" and file "/data/files/logs/r.zip", this gives
                // "logs/r.zip". A root ending in "/" has no separator to skip.
                String relativePath = rootPath.endsWith("/") ? canonicalPath.substring(rootPath.length()) : canonicalPath.substring(rootPath.length() + 1);
                /**
                 * Both parts are encoded, and the relative part keeps its slashes. For example,
                 * root name "logs" with "a b/r.zip" gives "logs/a%20b/r.zip".
                 */
                String encodedPath = Uri.encode((String) root.getKey()) + "/" + Uri.encode(relativePath, "/");
