package com.brinoren.astral_dice.client.render.ysm;

import java.util.ArrayDeque;

import net.neoforged.fml.ModList;

/**
 * YsmRenderContext — Yes Steve Model 渲染进程中的共享状态与查询入口。
 *
 * <ul>
 *   <li>{@link #isYsmPresent()} — YSM 模组是否存在。</li>
 *   <li>{@link #isYsmRenderer(Object)} — 判定 renderer 实例是否来自 YSM
 *       (类名以 {@code com.elfmcys.yesstevemodel.} 开头)。</li>
 *   <li>栈式 alpha push/pop — 按层还原 alpha。</li>
 * </ul>
 */
public final class YsmRenderContext {
    private YsmRenderContext() {}

    public static final String YSM_MODID = "yes_steve_model";
    /**
     * YSM 的包名前缀。
     */
    public static final String YSM_PACKAGE_PREFIX = "com.elfmcys.yesstevemodel";
    /**
     * 半透明时的目标 alpha。
     */
    public static final float TRANSLUCENT_ALPHA = 0.5F;

    /**
     * This stack is separate from AlphaContext's, so pushes here never change
     * AlphaContext.current().
     */
    private static final ArrayDeque<Float> STACK = new ArrayDeque<>();

    // 缓存性结果，懒加载一次。
    private static volatile Boolean ysmPresent;

    // ---- YSM 存在判定 ----

    /**
     * YSM 是否安装。
     *
     * <p>判定策略：
     * <ol>
     *   <li>{@link ModList} 可用时直接以其结果为准。</li>
     *   <li>{@link ModList} 不可用或抛异常时，用 {@link Class#forName(String, boolean, ClassLoader)}
     *       兜底检查 YSM 主类是否在类路径中。</li>
     * </ol>
     * </p>
     */
    public static boolean isYsmPresent() {
        // Read the volatile once into a local so the null check and the return see one value. A
        // race only runs probeYsm twice.
        Boolean cached = ysmPresent;
        if (cached != null) return cached;
        boolean present = probeYsm();
        ysmPresent = present;
        return present;
    }

    private static boolean probeYsm() {
        try {
            ModList ml = ModList.get();
            // When ModList exists, its answer is final, even false. The class-path check runs only
            // if ModList is null or throws.
            if (ml != null) return ml.isLoaded(YSM_MODID);
        } catch (Throwable ignored) {}
        try {
            // initialize=false loads the class without running its static initializers.
            Class.forName("com.elfmcys.yesstevemodel.YesSteveModel", false,
                    YsmRenderContext.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (Throwable t) {
            // 类存在但加载异常：按"在"处理。
            return true;
        }
    }

    // ---- YSM renderer 判定 ----

    /**
     * 判定给定 renderer 实例是否为 YSM 的渲染器。
     *
     * <p>使用类名前缀匹配，覆盖 {@code com.elfmcys.yesstevemodel} 包下的所有渲染器类。</p>
     */
    public static boolean isYsmRenderer(Object renderer) {
        if (renderer == null) return false;
        // The appended dot keeps packages that merely start with the same text, such as a longer
        // sibling name, from matching.
        return renderer.getClass().getName().startsWith(YSM_PACKAGE_PREFIX + ".");
    }

    // ---- 栈式 alpha ----

    /** 将一次渲染的 alpha push 进栈；进入渲染时调用。 */
    public static void push(float alpha) { STACK.push(alpha); }

    /** 渲染结束时 pop；与 push 配对。栈空时无操作。 */
    public static void pop() { if (!STACK.isEmpty()) STACK.pop(); }

    /** 当前生效的 alpha；栈空时返回 1.0。 */
    public static float current() { return STACK.isEmpty() ? 1.0F : STACK.peek(); }

    /**
     * 栈顶是否处于半透明渲染中。
     */
    public static boolean isActive() { return current() < 1.0F; }
}
