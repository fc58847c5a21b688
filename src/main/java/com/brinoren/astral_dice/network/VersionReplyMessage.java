/*
 * Carries the client's version string back to the server. encode and decode mirror each other over
 * one string, and handle passes the sending player with the version to
 * VersionHandshake.onReplyReceived through the context's work queue.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.platform.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.class_2540;
import net.minecraft.class_3222;

/**
 * C2S（客户端 → 服务端）版本回声。客户端收到 {@link VersionProbeMessage} 并接受其版本后回此包。
 * 服务端收到后用 {@link VersionGate#accepts(String)} 判定；不接受则断开玩家。
 */
public final class VersionReplyMessage {
  private final String version;

  public VersionReplyMessage(String version) {
    this.version = version;
  }

  public String version() {
    return version;
  }

  public static void encode(VersionReplyMessage msg, class_2540 buf) {
    buf.method_10814(msg.version);
  }

  public static VersionReplyMessage decode(class_2540 buf) {
    return new VersionReplyMessage(buf.method_19772());
  }

  public static void handle(VersionReplyMessage msg, Supplier<NetworkEvent.Context> ctx) {
    NetworkEvent.Context context = ctx.get();
    class_3222 sender = context.getSender();
    if (sender == null) {
      // 没有发送方玩家（不是来自客户端），忽略。
      context.setPacketHandled(true);
      return;
    }
    // The sender is captured before enqueueing, so the deferred task judges the reply against the
    // player who sent this packet.
    context.enqueueWork(() -> VersionHandshake.onReplyReceived(sender, msg.version));
    context.setPacketHandled(true);
  }
}
