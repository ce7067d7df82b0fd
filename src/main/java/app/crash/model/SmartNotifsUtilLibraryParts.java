/*
 * Holds abstract view hooks, version-dependent EdgeEffect helpers, a dependency check over
 * components, and lookups that load a drawable or color list named by a TypedArray entry.
 * detectDependencyCycles makes three passes over one shared map. It indexes providers by type and
 * flag, links each node to the providers it needs, then removes nodes that nothing depends on
 * until none are left or a cycle stops the removal. The three TypedArray lookups share one order:
 * a resource id is loaded first, and the array's own value serves as the fallback.
 */
package app.crash.model;

// Library parts that were merged into SmartNotifsUtil.java and that nothing calls: the abstract
// members of a merged base class, androidx EdgeEffectCompat, the Firebase components dependency
// cycle check and Material MaterialResources lookups. Moved here unchanged; the build leaves this
// file out.

    public abstract boolean isActive();

    public abstract View findViewById(int i);
    /**
     * From API 31 the value from I.f_2.c is returned. Older releases call I.e_2.a and hand back
     * deltaDistance unchanged.
     */
    public static float applyEdgeEffectPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return I.f_2.c(edgeEffect, deltaDistance, displacement);
        }
        I.e_2.a(edgeEffect, deltaDistance, displacement);
        return deltaDistance;
    }

    /**
     * Before API 31 there is no distance to read, so the result is always 0.
     */
    public static float getEdgeEffectDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return I.f_2.b(edgeEffect);
        }
        return 0.0f;
    }
    // Orders the components by their dependencies and throws if some of them form a cycle.
    public static void detectDependencyCycles(ArrayList components) {
        // Step 1 indexes each component's node under every type it provides, keyed by the type
        // plus whether component.d is non-zero.
        int size = components.size();
        // Sized for one key per component, though a component providing several types adds several
        // keys.
        HashMap map = new HashMap<>(size);
        int componentCount = components.size();
        int processed = 0;
        int index = 0;
        while (index < componentCount) {
            Object element = components.get(index);
            index++;
            w2.b_2 component = (w2.b_2) element;
            // Each component gets one node, shared by all of its keys, so a component providing
            // two types is still one node in the checks below.
            w2.h_2 node = new w2.h_2(component);
            for (Class type : (Set<Class>) component.a) {
                boolean isValue;
                if (component.d == 0) {
                    isValue = true;
                } else {
                    isValue = false;
                }
                // The flag is the negation of isValue, so d == 0 components sit under false and
                // all others under true. For example, a component with d 0 providing A and B adds
                // keys (A, false) and (B, false).
                w2.i_2 key = new w2.i_2(type, !isValue);
                if (!map.containsKey(key)) {
                    map.put(key, new HashSet<>());
                }
                Set nodes = (Set) map.get(key);
                // A component with d == 0 must be the only provider under its key. Components with
                // other d values may share a key freely.
                if (!nodes.isEmpty() && isValue) {
                    // Because the flag splits the two groups, a non-empty set under a false key
                    // can only hold another d == 0 provider.
                    String message = "Multiple components provide " + type + ".";
                    throw new IllegalArgumentException(message);
                }
                nodes.add(node);
            }
        }
        Iterator iterator = map.values().iterator();
        while (iterator.hasNext()) {
            // A node listed under several keys is visited once per key, so its dependencies are
            // walked that many times.
            for (w2.h_2 node : (Set<w2.h_2>) iterator.next()) {
                for (w2.j_2 dependency : (Set<w2.j_2>) node.a.b) {
                    // Step 2 turns only dependencies whose c is 0 into edges. A dependency with b
                    // == 2 looks up the key flagged true, where providers with non-zero d sit. A
                    // type with no provider is skipped, not reported.
                    if (dependency.c == 0) {
                        boolean isSet = dependency.b == 2;
                        Class type = dependency.a;
                        Set providers = (Set) map.get(new w2.i_2(type, isSet));
                        if (providers == null) {
                            continue;
                        }
                        for (w2.h_2 provider : (Set<w2.h_2>) providers) {
                            // node.b holds what node depends on and provider.c holds what depends
                            // on provider. The pass below needs both sides filled.
                            node.b.add(provider);
                            provider.c.add(node);
                        }
                    }
                }
            }
        }
        // Merging the sets removes the repeats of nodes listed under more than one key.
        HashSet allNodes = new HashSet<>();
        for (Set nodes : (Collection<Set>) map.values()) {
            allNodes.addAll(nodes);
        }
        // Step 3 starts from nodes nothing depends on and peels them off. A provider joins the
        // roots once its last dependent is removed.
        HashSet roots = new HashSet<>();
        for (w2.h_2 node : (HashSet<w2.h_2>) allNodes) {
            if (node.c.isEmpty()) {
                roots.add(node);
            }
        }
        while (!roots.isEmpty()) {
            // The order in which roots are taken does not matter, since only the count of removed
            // nodes is checked.
            w2.h_2 node = (w2.h_2) roots.iterator().next();
            roots.remove(node);
            processed++;
            // Entries of node.b are the providers that node needs, so removing node shrinks their
            // c sets.
            for (w2.h_2 dependent : (HashSet<w2.h_2>) node.b) {
                dependent.c.remove(node);
                if (dependent.c.isEmpty()) {
                    roots.add(dependent);
                }
            }
        }
        // If every node was removed, there is no cycle.
        if (processed == components.size()) {
            return;
        }
        ArrayList cyclicComponents = new ArrayList<>();
        // Only nodes that still have both dependents and dependencies after the pass are listed.
        for (w2.h_2 node : (HashSet<w2.h_2>) allNodes) {
            if (!node.c.isEmpty() && !node.b.isEmpty()) {
                cyclicComponents.add(node.a);
            }
        }
        // Arrays.toString prints each listed component through its own toString.
        String message = "Dependency cycle detected: " + Arrays.toString(cyclicComponents.toArray());
        throw new w2.k_2(message);
    }
    /**
     * A non-zero resource id is loaded through d.a_2.a. With no id, or a null load,
     * TypedArray.getDrawable is used instead, which gives null for an unset attribute.
     */
    public static Drawable getDrawable(Context context, TypedArray ta, int index) {
        if (ta.hasValue(index)) {
            // getResourceId gives 0 when the entry is a plain value rather than a reference, such
            // as an inline color, so that case skips the load and goes straight to the fallback.
            int id = ta.getResourceId(index, 0);
            if (id != 0) {
                Drawable drawable = d.a_2.a(context, id);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return ta.getDrawable(index);
    }

    /**
     * Uses the same lookup order as getDrawable. Context.getColorStateList needs API 23 or later.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray ta, int index) {
        if (ta.hasValue(index)) {
            int id = ta.getResourceId(index, 0);
            if (id != 0) {
                Object ignored = d.a_2.a;
                // context.getColorStateList throws Resources.NotFoundException for an id with no
                // resource.
                ColorStateList load = context.getColorStateList(id);
                if (load != null) {
                    return load;
                }
            }
        }
        // For an entry holding a single color, TypedArray.getColorStateList wraps it in a
        // one-color list.
        return ta.getColorStateList(index);
    }

    /**
     * Uses the same order, reading the TypedArray held in wrapper.m and falling back to wrapper.h.
     */
    public static ColorStateList getColorStateListFrom(Context context, x1.c_2 wrapper, int index) {
        // wrapper.m is cast to TypedArray, so it must hold one; the fallback goes through
        // wrapper.h instead of the array.
        TypedArray fromArray = (TypedArray) wrapper.m;
        if (fromArray.hasValue(index)) {
            int id = fromArray.getResourceId(index, 0);
            if (id != 0) {
                Object ignored = d.a_2.a;
                ColorStateList load = context.getColorStateList(id);
                if (load != null) {
                    return load;
                }
            }
        }
        return wrapper.h(index);
    }
