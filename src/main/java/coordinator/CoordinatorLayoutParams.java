/*
 * Layout parameters for a child of a CoordinatorLayout: keyline, gravity, anchor, inset and dodge
 * edges, and an optional Behavior. The XML constructor reads these from styled attributes. When a
 * behavior class name is given, it resolves the full class name, creates the behavior reflectively
 * through a per-thread constructor cache and attaches it to these params. The copy constructors
 * take only size and margins from their source and reset every field of this class to its default.
 */
package coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.style.StyleAttributes;

import strings.StringUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public boolean behaviorSet = false;
    public int anchorGravity;
    public int anchorId;
    public View anchorView;
    public int dodgeInsetEdge;
    public View dodgeView;
    public int gravity;
    public boolean insetLeft;
    public final Rect insetRect;
    public int insetEdge;
    public boolean insetRight;
    public Behavior behavior;
    public int behaviorResId;
    public int keyline;
    public int anchorSide;

    /**
     * Defaults to WRAP_CONTENT (-2) in both directions, with anchorId and behaviorResId at -1, the
     * value of View.NO_ID.
     */
    public CoordinatorLayoutParams() {
        super(-2, -2);
        this.keyline = 0;
        this.gravity = 0;
        this.anchorId = -1;
        this.behaviorResId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdge = 0;
        this.insetRect = new Rect();
    }

    /**
     * Edge 0 maps to insetLeft and 1 to insetRight; any other value returns false.
     */
    public final boolean isEdgeSet(int edge) {
        switch (edge) {
            case 0:
                return this.insetLeft;
            case 1:
                return this.insetRight;
            default:
                return false;
        }
    }

    public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.keyline = 0;
        this.gravity = 0;
        this.anchorId = -1;
        this.behaviorResId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdge = 0;
        this.insetRect = new Rect();
        // Indexes 0 to 6 below are positions within StyleAttributes.attrsGroupB, so that array's
        // order must stay in step with them.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttributes.attrsGroupB);
        this.keyline = a.getInteger(0, 0);
        this.behaviorResId = a.getResourceId(1, -1);
        this.gravity = a.getInteger(2, 0);
        this.anchorId = a.getResourceId(6, -1);
        this.insetEdge = a.getInt(5, 0);
        this.dodgeInsetEdge = a.getInt(4, 0);
        // behaviorSet is true whenever the attribute is present, even when its value is empty and
        // no Behavior is created.
        this.behaviorSet = a.hasValue(3);
        if (this.behaviorSet) {
            String name = a.getString(3);
            Behavior parsed;
            if (TextUtils.isEmpty(name)) {
                parsed = null;
            } else {
                // Example: ".MyBehavior" in package com.example.app becomes
                // com.example.app.MyBehavior, and "MyBehavior" becomes WIDGET_PACKAGE_NAME +
                // ".MyBehavior". A name with a dot anywhere else is used unchanged.
                if (name.startsWith(".")) {
                    // Class name relative to the app package
                    name = context.getPackageName() + name;
                } else if (name.indexOf('.') < 0) {
                    // Bare class name: look it up in the widget package
                    String widgetPackage = CoordinatorLayout.WIDGET_PACKAGE_NAME;
                    if (!TextUtils.isEmpty(widgetPackage)) {
                        name = widgetPackage + "." + name;
                    }
                }
                try {
                    // Constructors are cached per thread in a map keyed by the resolved class
                    // name, so each thread looks up a class only once and no map is shared between
                    // threads.
                    ThreadLocal constructors = CoordinatorLayout.sConstructors;
                    Map map = (Map) constructors.get();
                    if (map == null) {
                        map = new HashMap();
                        constructors.set(map);
                    }
                    Constructor constructor = (Constructor) map.get(name);
                    if (constructor == null) {
                        // The class is loaded without running its static initializers. It must
                        // have a public constructor matching CONSTRUCTOR_PARAMS, which newInstance
                        // below calls with the context and attributes.
                        constructor = Class.forName(name, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                        constructor.setAccessible(true);
                        map.put(name, constructor);
                    }
                    parsed = (Behavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    throw new RuntimeException(StringUtils.concat("Could not inflate Behavior subclass ", name), e);
                }
            }
            this.behavior = parsed;
        }
        // The attributes are recycled before the behavior is attached, and
        // onAttachedToLayoutParams runs only when a behavior was created.
        a.recycle();
        Behavior behavior = this.behavior;
        if (behavior != null) {
            behavior.onAttachedToLayoutParams(this);
        }
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams p) {
        super(p);
        this.keyline = 0;
        this.gravity = 0;
        this.anchorId = -1;
        this.behaviorResId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdge = 0;
        this.insetRect = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams p) {
        super(p);
        this.keyline = 0;
        this.gravity = 0;
        this.anchorId = -1;
        this.behaviorResId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdge = 0;
        this.insetRect = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
        this.keyline = 0;
        this.gravity = 0;
        this.anchorId = -1;
        this.behaviorResId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdge = 0;
        this.insetRect = new Rect();
    }
}
