// Stand-in for Minecraft's EntityRendererProvider (not served here): renderer factory plus its context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        private final EntityModelSet modelSet;
        private final ItemModelResolver itemModelResolver;

        /**
         * Minecraft's Context has no no-argument constructor; it carries the loaded models and
         * other client services.
         */
        public Context() {
            this(new EntityModelSet(), new ItemModelResolver());
        }

        public Context(EntityModelSet modelSet, ItemModelResolver itemModelResolver) {
            this.modelSet = modelSet;
            this.itemModelResolver = itemModelResolver;
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return modelSet.bakeLayer(layer);
        }

        public EntityModelSet getModelSet() {
            return modelSet;
        }

        public ItemModelResolver getItemModelResolver() {
            return itemModelResolver;
        }
    }
}
