// Stand-in for Jade's plugin loading (Jade, not served here): calls @WailaPlugin classes as Jade does, records the providers, and builds a block tooltip.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.ModLoader;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public final class WailaPluginLoader implements IWailaCommonRegistration, IWailaClientRegistration {
    public record Registered<P>(P provider, Class<? extends Block> blockClass) {
    }

    public final List<IWailaPlugin> plugins;
    public final List<Registered<IServerDataProvider<BlockAccessor>>> dataProviders = new ArrayList<>();
    public final List<Registered<IBlockComponentProvider>> componentProviders = new ArrayList<>();

    private WailaPluginLoader(List<IWailaPlugin> plugins) {
        this.plugins = plugins;
    }

    public static List<IWailaPlugin> findPlugins() {
        List<IWailaPlugin> out = new ArrayList<>();
        for (Class<?> c : ModLoader.annotatedClasses(WailaPlugin.class)) {
            try {
                out.add((IWailaPlugin) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create Jade plugin " + c.getName(), e);
            }
        }
        return out;
    }

    public static WailaPluginLoader load() {
        return load(findPlugins());
    }

    /** Common registration first, then client registration (a client run). */
    public static WailaPluginLoader load(List<IWailaPlugin> plugins) {
        WailaPluginLoader loader = new WailaPluginLoader(plugins);
        plugins.forEach(p -> p.register(loader));
        plugins.forEach(p -> p.registerClient(loader));
        return loader;
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> dataProvider, Class<? extends Block> blockClass) {
        dataProviders.add(new Registered<>(dataProvider, blockClass));
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        componentProviders.add(new Registered<>(provider, blockClass));
    }

    /**
     * What Jade shows when the player looks at the block: the server data providers fill the data
     * (server side, with the server player), then the client components add their lines.
     */
    public List<Component> tooltip(Level level, Player serverPlayer, Player clientPlayer, BlockPos pos, Block block) {
        CompoundTag data = new CompoundTag();
        BlockAccessorImpl serverSide = new BlockAccessorImpl(level, serverPlayer, pos, block, data);
        for (Registered<IServerDataProvider<BlockAccessor>> r : dataProviders) {
            if (r.blockClass().isInstance(block)) {
                r.provider().appendServerData(data, serverSide);
            }
        }
        // The client accessor reads the very tag the server providers just filled, in the same
        // call, where Jade sends that data to the client over the network.
        BlockAccessorImpl clientSide = new BlockAccessorImpl(level, clientPlayer, pos, block, data);
        List<Component> lines = new ArrayList<>();
        for (Registered<IBlockComponentProvider> r : componentProviders) {
            if (r.blockClass().isInstance(block)) {
                // Every option reads as enabled here, whereas Jade passes the player's plugin
                // config, so any config check inside a provider always passes.
                r.provider().appendTooltip(lines::add, clientSide, IPluginConfig.ALL_ENABLED);
            }
        }
        return lines;
    }

    private record BlockAccessorImpl(Level level, Player player, BlockPos pos, Block block, CompoundTag data) implements BlockAccessor {
        @Override
        public Level getLevel() {
            return level;
        }

        @Override
        public Player getPlayer() {
            return player;
        }

        @Override
        public CompoundTag getServerData() {
            return data;
        }

        @Override
        public BlockHitResult getHitResult() {
            // Always null in this stub, while Jade's accessor returns the block hit result the
            // player is looking at.
            return null;
        }

        @Override
        public Block getBlock() {
            return block;
        }

        @Override
        public BlockPos getPosition() {
            return pos;
        }
    }
}
