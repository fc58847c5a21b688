package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.data.LootInjectionData;
import com.brinoren.astral_dice.data.LootRule;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemKilledByPlayerCondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 把战利品注入规则写进已加载的战利品表：每张表按最佳规则追加一个引用规则 table 的池。
 *
 * <p>Chest rules match loot table ids. Entity and monster rules match entity type ids, read from
 * {@code <ns>:entities/<path>} tables; a monster is an entity type of the MONSTER category. When
 * both an entity and a monster rule match, the higher priority wins (the entity rule on a tie).
 * The pool is named {@code astral_dice:<rule id>} and added once per table.</p>
 */
public final class LootInjectionHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(LootInjectionHandler.class);
    private static final String ENTITY_PREFIX = "entities/";

    private LootInjectionHandler() {}

    /** @return the number of pools added */
    public static int inject(HolderLookup.RegistryLookup<LootTable> lootTables, LootInjectionData data) {
        if (lootTables == null || data == null || data.isEmpty()) return 0;
        int added = 0;
        for (Holder.Reference<LootTable> ref : lootTables.listElements().toList()) {
            Identifier tableId = ref.key().identifier();
            LootRule rule = ruleFor(tableId, data);
            if (rule == null) continue;
            LootTable table = ref.value();
            String poolName = "astral_dice:" + rule.id();
            if (table.getPool(poolName) != null) continue;
            try {
                table.addPool(poolFor(rule));
                added++;
            } catch (RuntimeException e) {
                LOGGER.warn("[astral_dice] 战利品表 {} 无法注入规则 {}: {}", tableId, rule.id(), e.getMessage());
            }
        }
        return added;
    }

    private static LootRule ruleFor(Identifier tableId, LootInjectionData data) {
        LootRule chest = data.bestRule(LootRule.KIND_CHEST, tableId.toString());
        if (chest != null || !tableId.getPath().startsWith(ENTITY_PREFIX)) return chest;
        String entityId = tableId.getNamespace() + ":" + tableId.getPath().substring(ENTITY_PREFIX.length());
        Identifier typeId = Identifier.tryParse(entityId);
        boolean monster = typeId != null && BuiltInRegistries.ENTITY_TYPE.getOptional(typeId)
                .map(type -> type.getCategory() == MobCategory.MONSTER).orElse(false);
        LootRule entity = data.bestRule(LootRule.KIND_ENTITY, entityId, monster);
        LootRule mob = data.bestRule(LootRule.KIND_MONSTER, entityId, monster);
        if (entity == null) return mob;
        return mob != null && mob.priority() > entity.priority() ? mob : entity;
    }

    private static LootPool poolFor(LootRule rule) {
        ResourceKey<LootTable> nested = ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(rule.table()));
        LootPool.Builder pool = LootPool.lootPool()
                .name("astral_dice:" + rule.id())
                .add(NestedLootTable.lootTableReference(nested));
        if (rule.requirePlayerKill()) pool.when(LootItemKilledByPlayerCondition.killedByPlayer());
        return pool.build();
    }
}
