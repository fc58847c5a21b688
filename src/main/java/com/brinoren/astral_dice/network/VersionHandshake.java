/*
 * Runs a server-driven version check for each joining player over two custom PLAY-phase messages.
 * Joining stores a Pending record, keyed by player UUID, in a shared concurrent map. Each
 * end-of-tick pass sends one probe once the client can receive the S2C payload. If the 200-tick
 * deadline passes first, the pass drops the record with an ABSENT or NO_REPLY warning. The client
 * judges the probe in onProbeReceived and replies or disconnects. The server's onReplyReceived
 * then removes the record and either logs success or disconnects the player. install must run
 * before any of the listeners act.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.AstralDiceMod;
import com.brinoren.astral_dice.platform.network.PacketDistributor;
import com.brinoren.astral_dice.platform.network.SimpleChannel;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.class_9812;
import net.minecraft.server.MinecraftServer;

/**
 * 握手时序 state machine（由服务端驱动）。
 *
 * <p>握手走 PLAY 阶段的 {@link VersionProbeMessage} / {@link VersionReplyMessage}
 * 双方向定制包：由服务器发起 probe，客户端收到后回 reply；服务端在超时窗口内未见 reply
 * 便视为 ABSENT / NO_REPLY，只记日志并放弃。
 *
 * <p>canSend gate：
 * <ul>
 *   <li>{@code ServerPlayNetworking.canSend(player, payloadType)} —— 用于区分
 *       "对端没注册该 channel" (ABSENT) 与 "对端有 channel 但未响应" (NO_REPLY)；</li>
 *   <li>{@code ClientPlayNetworking.canSend(payloadType)} —— 回 reply 前先确认服务端注册过
 *       该 C2S payload，否则登记 WARN 并放弃。</li>
 * </ul>
 *
 * <p>生命周期：
 * <ol>
 *   <li>{@link ServerPlayConnectionEvents#JOIN} → 记录 pending（startTick = 当前 server tick）；</li>
 *   <li>每个 server tick（{@link ServerTickEvents#END_SERVER_TICK}）扫描 pending：
 *     <ul>
 *       <li>未发 probe 时：canSend 为 true → 发 probe 并打 AP_NET_VERSION_PROBE 日志；
 *           canSend 为 false 且截止时间已到 → 打 AP_NET_VERSION_ABSENT WARN 并清理 pending；</li>
 *       <li>已发 probe 但截止时间到 reply 仍未到 → 打 AP_NET_VERSION_ABSENT WARN（remote=NO_REPLY）并清理；</li>
 *     </ul>
 *   </li>
 *   <li>{@link VersionReplyMessage} 到达服务端 → 驱 {@link VersionGate#accepts(String)} 判定，
 *       匹配打 AP_NET_VERSION_OK，不匹配打 AP_NET_VERSION_REJECT + disconnect，并清理 pending；</li>
 *   <li>{@link ServerPlayConnectionEvents#DISCONNECT} → 扫尾保险，清理 pending。</li>
 * </ol>
 *
 * <p>超时值 200 tick（约 10s），自入服起计。
 */
public final class VersionHandshake {

  /** 入服后等待握手完成的最大 server tick 数；超过即判 ABSENT / NO_REPLY。 */
  private static final int HANDSHAKE_DEADLINE_TICKS = 200;

  /**
   * These fill the remote field of the give-up logs. ABSENT means the client never became
   * reachable, and NO_REPLY means a probe went out but no answer came back; the client side also
   * reports ABSENT when the server cannot receive its reply.
   */
  private static final String ABSENT = "ABSENT";
  private static final String NO_REPLY = "NO_REPLY";

  /**
   * Leading text of the disconnect reason on both sides; mismatchText appends both version strings
   * to it.
   */
  private static final String DISCONNECT_PREFIX = "Connection closed - mismatched mod channel list";

  /** player UUID -> pending state。 */
  private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();

  /**
   * Set on the first install call so that later calls return before registering the listeners a
   * second time.
   */
  private static volatile boolean installed;

  private VersionHandshake() {}

  /**
   * Exists for one player from join until a verdict, a timeout or a disconnect. The deadline is
   * fixed at creation, so the timeout counts from join, not from the probe: a join at tick 1000
   * gives a deadline of 1200 even if the probe goes out at tick 1150.
   */
  private static final class Pending {
    private final int startTick;
    private final int deadline;
    /**
     * Flips to true once and is never reset, after which the tick loop only watches the deadline
     * and no longer checks canSend.
     */
    private volatile boolean probeSent;
    /** 诊断：最后一次 canSend 时的值，dump 进 ABSENT 日志。 */
    private volatile boolean lastCanSend;

    private Pending(int startTick) {
      this.startTick = startTick;
      this.deadline = startTick + HANDSHAKE_DEADLINE_TICKS;
    }
  }

  /**
   * Order matters only in that selfCheck logs before any listener is active; all three listeners
   * share the PENDING map.
   */
  public static void install() {
    if (installed) {
      return;
    }
    installed = true;
    selfCheck();
    ServerPlayConnectionEvents.JOIN.register(
        (handler, sender, server) -> onJoin(server, handler.field_14140));
    ServerPlayConnectionEvents.DISCONNECT.register(
        (handler, server) -> PENDING.remove(handler.field_14140.method_5667()));
    ServerTickEvents.END_SERVER_TICK.register(VersionHandshake::onServerTick);
  }

  /**
   * 自检：channel 声明的协议版本必须等于 {@link VersionGate#interopVersion()}，
   * 且 channel 的客户端/服务端接受谓词必须接受本地版本，否则打 AP_NET_VERSION_SELFCHECK_FAIL。
   * 这里不直接抛，只写日志。
   */
  private static void selfCheck() {
    SimpleChannel channel = ModNetwork.CHANNEL;
    String declared = channel.protocolVersion();
    String local = VersionGate.interopVersion();
    if (!declared.equals(local)) {
      AstralDiceMod.LOGGER.error(
          "AP_NET_VERSION_SELFCHECK_FAIL: channel_declared={} version_gate={}", declared, local);
    }
    // Both accept predicates must be present to be tested; if either is null, the predicate test
    // is skipped and predicates_not_declared is logged instead. The early return keeps that log
    // for the missing case only.
    if (channel.clientAcceptedVersions() != null && channel.serverAcceptedVersions() != null) {
      if (!channel.clientAcceptedVersions().test(local) || !channel.serverAcceptedVersions().test(local)) {
        AstralDiceMod.LOGGER.error(
            "AP_NET_VERSION_SELFCHECK_FAIL: local={} reason=own_version_rejected", local);
      }
      return;
    }
    AstralDiceMod.LOGGER.error(
        "AP_NET_VERSION_SELFCHECK_FAIL: channel={} reason=predicates_not_declared", channel.getId());
  }

  /**
   * The version sent, logged and placed in mismatch text comes from the channel, not from
   * VersionGate.interopVersion; selfCheck is what reports when the two differ.
   */
  private static String localVersion() {
    return ModNetwork.CHANNEL.protocolVersion();
  }

  private static void onJoin(MinecraftServer server, class_3222 player) {
    if (player == null) return;
    // put replaces any earlier entry for the same UUID, which restarts that player's clock and
    // clears probeSent.
    PENDING.put(player.method_5667(), new Pending(server.method_3780()));
    AstralDiceMod.LOGGER.info(
        "AP_NET_VERSION_JOIN: player={} local={} ticks=0",
        nameOf(player), localVersion());
  }

  private static void onServerTick(MinecraftServer server) {
    if (PENDING.isEmpty()) return;
    String local = localVersion();
    int now = server.method_3780();
    // The iterator of a ConcurrentHashMap view supports remove and is weakly consistent, so a
    // player joining during the pass may or may not be seen until the next tick.
    Iterator<Map.Entry<UUID, Pending>> it = PENDING.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<UUID, Pending> entry = it.next();
      Pending p = entry.getValue();
      // A null lookup means the UUID is no longer in the server's player list, so there is no one
      // left to probe or log against.
      class_3222 player = server.method_3760().method_14602(entry.getKey());
      if (player == null) {
        // 已离线，直接清理即可。
        it.remove();
        continue;
      }
      if (!p.probeSent) {
        // Rechecked every tick until it turns true or the deadline passes, so a client whose
        // channel registers late still gets a probe within the window.
        boolean canSend = ServerPlayNetworking.canSend(player, SimpleChannel.S2CPayload.TYPE);
        p.lastCanSend = canSend;
        if (canSend) {
          // 发 probe，之后等待 reply。
          ModNetwork.CHANNEL.send(
              PacketDistributor.PLAYER.with(() -> player),
              new VersionProbeMessage(local));
          p.probeSent = true;
          AstralDiceMod.LOGGER.info(
              "AP_NET_VERSION_PROBE: player={} local={} ticks={}",
              nameOf(player), local, waitedTicks(p, now));
        } else if (now >= p.deadline) {
          // 从未满足 canSend，且超时——对端没注册该 PLAY channel。
          it.remove();
          // lastCanSend is always false here, because this branch is reached only when the current
          // canSend is false.
          giveUpAbsent(player, local, waitedTicks(p, now), p.lastCanSend);
        }
        continue;
      }
      // probe 已发，等待 reply；超时即 NO_REPLY。
      if (now >= p.deadline) {
        it.remove();
        giveUpNoReply(player, local, waitedTicks(p, now), p.lastCanSend);
      }
    }
  }

  /**
   * 服务端收到客户端 reply 时由 C2S 处理器调用。匹配则打 OK，不匹配打 REJECT 并 disconnect。
   */
  static void onReplyReceived(class_3222 player, String clientVersion) {
    if (player == null) return;
    String local = localVersion();
    // Removing the entry ends tracking for this player. If no entry exists, because of a timeout,
    // a duplicate reply or a rejoin, p is null and ticks becomes -1, but the version is still
    // judged.
    Pending p = PENDING.remove(player.method_5667());
    int ticks = waitedTicks(p, serverTickOf(player));
    if (!VersionGate.accepts(clientVersion)) {
      AstralDiceMod.LOGGER.warn(
          "AP_NET_VERSION_REJECT: player={} local={} remote={} side=server ticks={}",
          nameOf(player), local, clientVersion, ticks);
      AstralDiceMod.LOGGER.warn(
          "AP_NET_VERSION_REJECT_DETAIL: side=server reason=client_version_not_accepted player={} local={} remote={} ticks={} action=disconnect",
          nameOf(player), local, clientVersion, ticks);
      // Logging runs before the disconnect, so both REJECT lines appear even though the player is
      // dropped.
      disconnect(player, mismatchText(local, clientVersion));
    } else {
      AstralDiceMod.LOGGER.info(
          "AP_NET_VERSION_OK: player={} local={} remote={} side=server ticks={}",
          nameOf(player), local, clientVersion, ticks);
    }
  }

  /**
   * probe 发不出去：对端客户端没注册
   * {@link com.brinoren.astral_dice.platform.network.SimpleChannel SimpleChannel.S2CPayload.TYPE}。
   * reason=client_channel_absent。
   */
  private static void giveUpAbsent(class_3222 player, String local, int ticks, boolean canSend) {
    AstralDiceMod.LOGGER.warn(
        "AP_NET_VERSION_ABSENT: player={} local={} remote={} ticks={} canSend={}",
        nameOf(player), local, ABSENT, ticks, canSend);
    AstralDiceMod.LOGGER.warn(
        "AP_NET_VERSION_ABSENT_DETAIL: side=server reason=client_channel_absent player={} local={} remote={} ticks={} canSend={} action=give_up",
        nameOf(player), local, ABSENT, ticks, canSend);
  }

  /**
   * probe 已发出但未在窗口内收到 reply（reason=client_no_reply）。
   */
  private static void giveUpNoReply(class_3222 player, String local, int ticks, boolean canSend) {
    AstralDiceMod.LOGGER.warn(
        "AP_NET_VERSION_ABSENT: player={} local={} remote={} ticks={} canSend={}",
        nameOf(player), local, NO_REPLY, ticks, canSend);
    AstralDiceMod.LOGGER.warn(
        "AP_NET_VERSION_ABSENT_DETAIL: side=server reason=client_no_reply player={} local={} remote={} ticks={} canSend={} action=give_up",
        nameOf(player), local, NO_REPLY, ticks, canSend);
  }

  private static void disconnect(class_3222 player, String reason) {
    // Wraps the reason string in a text via method_43470 and passes it to method_52396 on the
    // player's field_13987.
    player.field_13987.method_52396(class_2561.method_43470(reason));
  }

  // ---- probe / reply 的处理器转发 ----

  /**
   * 从 S2C handler 调用：根据服务端推来的 version 判定，决定回 reply 还是 disconnect。
   */
  static void onProbeReceived(String serverVersion) {
    // Client-side path, reached through the probe handler's enqueueWork. The verdict uses the same
    // VersionGate.accepts rule as the server, so either side can end a mismatched session.
    String local = localVersion();
    if (!VersionGate.accepts(serverVersion)) {
      AstralDiceMod.LOGGER.warn(
          "AP_NET_VERSION_REJECT: local={} remote={} side=client", local, serverVersion);
      AstralDiceMod.LOGGER.warn(
          "AP_NET_VERSION_REJECT_DETAIL: side=client reason=server_version_not_accepted local={} remote={} action=disconnect",
          local, serverVersion);
      // 客户端侧断开：先以拒绝原因断开连接，再用同一原因通知本地监听器。
      ClientSide.disconnect(mismatchText(local, serverVersion));
      return;
    }
    AstralDiceMod.LOGGER.info(
        "AP_NET_VERSION_OK: local={} remote={} side=client", local, serverVersion);
    // The reply carries the client's own channel version, which the server then judges
    // independently.
    ClientSide.reply(local);
  }

  /**
   * For example, local "3" and remote "2" give "Connection closed - mismatched mod channel list
   * (astral_dice main: local=3, remote=2)".
   */
  private static String mismatchText(String local, String remote) {
    return DISCONNECT_PREFIX
        + " (astral_dice main: local=" + local
        + ", remote=" + remote + ")";
  }

  /**
   * Returns -1 when there is no record or no tick; otherwise it clamps at 0. For example, start
   * 1000 and now 1210 give 210, while a now below start gives 0.
   */
  private static int waitedTicks(Pending p, int now) {
    if (p == null || now < 0) return -1;
    return Math.max(0, now - p.startTick);
  }

  private static int serverTickOf(class_3222 player) {
    // Without a server this yields -1, which waitedTicks carries through as -1.
    MinecraftServer server = player.method_5682();
    return server == null ? -1 : server.method_3780();
  }

  private static String nameOf(class_3222 player) {
    return player.method_7334().getName();
  }

  /**
   * 客户端侧助手，仅在客户端调用。
   */
  private static final class ClientSide {
    private static void reply(String localVersion) {
      // If the server has not registered the C2S payload, no reply is sent; the server, having
      // already sent its probe, will later log NO_REPLY at its deadline.
      if (!ClientPlayNetworking.canSend(SimpleChannel.C2SPayload.TYPE)) {
        // 服务端未注册该 payload，不强行发送，留 WARN 便于诊断。
        AstralDiceMod.LOGGER.warn(
            "AP_NET_VERSION_ABSENT: local={} remote={} side=client canSend=false",
            localVersion, ABSENT);
        AstralDiceMod.LOGGER.warn(
            "AP_NET_VERSION_ABSENT_DETAIL: side=client reason=server_channel_not_registered local={} remote={} canSend=false action=give_up",
            localVersion, ABSENT);
        return;
      }
      com.brinoren.astral_dice.network.ModNetwork.CHANNEL.sendToServer(
          new VersionReplyMessage(localVersion));
    }

    private static void disconnect(String reason) {
      class_310 client = class_310.method_1551();
      class_634 listener = client.method_1562();
      // A null listener means no active play connection exists, so there is nothing to close or
      // notify.
      if (listener == null) return;
      class_2561 text = class_2561.method_43470(reason);
      listener.method_48296().method_10747(text);
      listener.method_10839(new class_9812(text));
    }
  }
}
