/*
 * Carries one version string from the server to the client. encode and decode write and read that
 * single string in the same order, and handle defers the version check to
 * VersionHandshake.onProbeReceived through the context's work queue.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.platform.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.class_2540;

/**
 * S2C（服务端 → 客户端）版本探针。服务端在确认客户端可接收该 payload 后发出；
 * 客户端收到后用 {@link VersionGate#accepts(String)} 判定 {@link #version}，
 * 接受则回 {@link VersionReplyMessage}，否则断开。
 */
public final class VersionProbeMessage {
  private final String version;

  public VersionProbeMessage(String version) {
    this.version = version;
  }

  public String version() {
    return version;
  }

  public static void encode(VersionProbeMessage msg, class_2540 buf) {
    buf.method_10814(msg.version);
  }

  public static VersionProbeMessage decode(class_2540 buf) {
    return new VersionProbeMessage(buf.method_19772());
  }

  public static void handle(VersionProbeMessage msg, Supplier<NetworkEvent.Context> ctx) {
    NetworkEvent.Context context = ctx.get();
    // S2C 理应由服务端到客户端发送；sender==null 才对。若来自客户端，忽略。
    if (context.getSender() != null) {
      context.setPacketHandled(true);
      return;
    }
    context.enqueueWork(() -> VersionHandshake.onProbeReceived(msg.version));
    context.setPacketHandled(true);
  }
}
