/*
 * Server-side entity that animates a felled tree with BlockDisplay entities. On tick 0 it removes
 * the tree's blocks and spawns one display per non-air saved state, anchored at the lowest log.
 * Through tick 23 it rotates every display about a horizontal axis perpendicular to fallDir. At
 * tick 24 it removes the displays and posts TreeFallenEvent; unless that event is canceled, it
 * lays the logs on the ground and pops the leaf drops. Call init and setSavedStates before the
 * first tick. logPositions followed by leafPositions form one index space that savedStates and the
 * display order share.
 */
package com.bralalix.entity;

import com.bralalix.logger.LogPositionCalculator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * FallingTreeEntity — rendu via BlockDisplay individuels.
 *
 * Chaque bloc de l'arbre est un BlockDisplay.
 * On anime la chute en changeant la Transformation de chaque display,
 * puis on pose le tronc au sol et on fait tomber les drops des feuilles.
 */
public class FallingTreeEntity extends Entity {

    /**
     * The fall lasts this many ticks: animation frames run for ticks 1 to 23, and tick 24 ends the
     * fall.
     */
    private static final int   ANIM_TICKS       = 24;
    private static final float VOL_CREAK        = 0.8f;
    private static final float VOL_THUD         = 1.2f;
    private static final float VOL_CREAK_AMBIENT = 0.5f;

    // ── Réflexion ───────────────────────────────────────────
    // Setters de Display résolus par réflexion, un objet Method par méthode.
    private static java.lang.reflect.Method METHOD_SET_BLOCK_STATE;
    private static java.lang.reflect.Method METHOD_SET_TRANSFORM;
    private static java.lang.reflect.Method METHOD_SET_INTERP_DELAY;
    private static java.lang.reflect.Method METHOD_SET_INTERP_DURATION;

    /**
     * Interpolation length in ticks for each rotation update, so the client blends from the
     * previous pose instead of snapping to the new one.
     */
    private static final int   INTERP            = 2;

    // ── État ────────────────────────────────────────────────
    private List<BlockPos>   logPositions  = new ArrayList<>();
    /**
     * Leaf positions come after the logs in allBlocks, so leaf j has overall index
     * logPositions.size() + j.
     */
    private List<BlockPos>   leafPositions = new ArrayList<>();
    /**
     * Parallel to allBlocks(): entry i is the state of block i, and a missing or air entry means
     * that block gets no display and no drop.
     */
    private List<BlockState> savedStates   = new ArrayList<>();

    /**
     * Normalized in init; after a reload it is rebuilt from the saved X and Z only, with Y set to
     * 0.
     */
    private Vec3     fallDir = Vec3.ZERO;
    private BlockPos basePos = BlockPos.ZERO;

    /**
     * Counts ticks since the entity started; it only advances at the end of a tick that has not
     * finished the fall.
     */
    private int     tick    = 0;
    private boolean started = false;
    /**
     * Once set, tick returns at once, so the landing and the event never run twice.
     */
    private boolean done    = false;

    // Axe de rotation (lié à fallDir)
    private float axisX = 1f, axisZ = 0f;

    // UUID des BlockDisplay enfants
    private final List<UUID> displayIds = new ArrayList<>();

    static {
        // Une seule réflexion statique au chargement de la classe
        try {
            // Keeps the first declared one-argument method that takes a BlockState; if none
            // matches, the field stays null and callSetBlockState does nothing.
            for (java.lang.reflect.Method m :
                    net.minecraft.world.entity.Display.BlockDisplay.class.getDeclaredMethods()) {
                if (m.getParameterCount() == 1 &&
                        m.getParameterTypes()[0] == net.minecraft.world.level.block.state.BlockState.class) {
                    METHOD_SET_BLOCK_STATE = m; METHOD_SET_BLOCK_STATE.setAccessible(true); break;
                }
            }
            for (java.lang.reflect.Method m :
                    net.minecraft.world.entity.Display.class.getDeclaredMethods()) {
                // Display's one-argument setters are sorted by parameter type: a Transformation
                // parameter selects the transform setter, and int parameters go to the name check
                // below.
                if (m.getParameterCount() == 1) {
                    Class<?> p = m.getParameterTypes()[0];
                    if (p == com.mojang.math.Transformation.class) {
                        METHOD_SET_TRANSFORM = m; METHOD_SET_TRANSFORM.setAccessible(true);
                    } else if (p == int.class) {
                        // The int setters are told apart by name, since getDeclaredMethods returns
                        // them in no defined order.
                        String s = m.getName();
                        if (s.contains("Delay")) {
                            METHOD_SET_INTERP_DELAY = m; METHOD_SET_INTERP_DELAY.setAccessible(true);
                        } else if (s.contains("Duration")) {
                            METHOD_SET_INTERP_DURATION = m; METHOD_SET_INTERP_DURATION.setAccessible(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // After an exception, any setter not yet found stays null, and the matching call
            // helper then does nothing.
            System.err.println("[BralaLix] Réflexion échouée : " + e.getMessage());
        }
    }

    public FallingTreeEntity(EntityType<?> type, Level level) {
        super(type, level);
        // The entity only drives the animation, so it moves through blocks and is hidden; the tree
        // is seen through the displays.
        this.noPhysics = true;
        this.setInvisible(true);
    }

    // ── Initialisation ──────────────────────────────────────
    public void init(List<BlockPos> logs, List<BlockPos> leaves,
                     Vec3 direction, BlockPos explicitBase) {
        // Copies are kept, so later changes to the caller's lists do not reach the animation.
        this.logPositions  = new ArrayList<>(logs);
        this.leafPositions = new ArrayList<>(leaves);
        // A zero direction normalizes to zero, and computeAxis then falls back to the X axis.
        this.fallDir       = direction.normalize();
        // Must run after fallDir is set, because the axis is derived from it.
        computeAxis();
        // A null base falls back to the lowest log, or to the entity's current block if there are
        // no logs; the entity is then centered on that block.
        this.basePos = explicitBase != null ? explicitBase : findBase();
        this.setPos(basePos.getX() + 0.5, basePos.getY(), basePos.getZ() + 0.5);
    }

    public void setSavedStates(List<BlockState> states) {
        // The states must be in allBlocks order, logs first and then leaves, or displays and drops
        // pick the wrong block.
        this.savedStates = new ArrayList<>(states);
    }

    private void computeAxis() {
        // The axis is the horizontal direction perpendicular to fallDir, (-z, x) divided by its
        // length; for fallDir (1,0,0) it is (0,0,1). A length below 1e-6, as with a vertical or
        // zero direction, uses (1,0,0).
        double len = Math.sqrt(fallDir.x * fallDir.x + fallDir.z * fallDir.z);
        if (len > 1e-6) {
            axisX = (float)(-fallDir.z / len);
            axisZ = (float)( fallDir.x / len);
        } else {
            axisX = 1f; axisZ = 0f;
        }
    }

    // ── Tick ────────────────────────────────────────────────
    @Override
    public void tick() {
        super.tick();
        // Only the server animates, because displays and block changes are server-driven; clients
        // just receive the display updates.
        if (level().isClientSide || done) return;

        ServerLevel sl = (ServerLevel) level();

        // ── Tick 0 : craquement initial + spawn displays ────
        if (tick == 0) {
            // Removal uses removeBlock, so no items drop here; drops come later from savedStates,
            // which spawnDisplays also reads instead of the now-empty world.
            sl.playSound(null, blockPosition(),
                    net.minecraft.sounds.SoundEvents.WOOD_BREAK,
                    net.minecraft.sounds.SoundSource.BLOCKS, VOL_CREAK, 0.6f);
            for (BlockPos p : allBlocks()) {
                if (!sl.getBlockState(p).isAir()) sl.removeBlock(p, false);
            }

            // Spawner 1 BlockDisplay par bloc — avec son état réel
            spawnDisplays(sl);
            // Displays are spawned only when tick is 0; a reloaded entity with a later tick reuses
            // the persisted displayIds instead.
            started = true;
        }

        // Creaks play at ticks 4, 12 and 20, each lower in pitch, while the tree accelerates.
        if (tick == 4)  sl.playSound(null, blockPosition(), net.minecraft.sounds.SoundEvents.WOOD_HIT, net.minecraft.sounds.SoundSource.BLOCKS, VOL_CREAK_AMBIENT, 0.5f);
        if (tick == 12) sl.playSound(null, blockPosition(), net.minecraft.sounds.SoundEvents.FENCE_GATE_OPEN, net.minecraft.sounds.SoundSource.BLOCKS, VOL_CREAK_AMBIENT, 0.35f);
        if (tick == 20) sl.playSound(null, blockPosition(), net.minecraft.sounds.SoundEvents.WOOD_HIT, net.minecraft.sounds.SoundSource.BLOCKS, VOL_CREAK_AMBIENT * 0.9f, 0.3f);

        // ── Animation : mise à jour de la rotation des displays ──
        if (started && tick > 0 && tick < ANIM_TICKS) {
            // Cubic easing makes the fall accelerate: tick 12 gives progress 0.5, eased 0.125,
            // angle about 0.196 rad, while tick 23 gives progress about 0.958, eased about 0.880,
            // angle about 1.382 rad. The full π/2 is never set, because tick 24 ends the fall.
            float progress = tick / (float) ANIM_TICKS;
            float angle    = (float)(Math.PI / 2) * easeGravity(progress);
            updateDisplays(sl, angle);
        }

        // ── Fin de chute ─────────────────────────────────────
        if (tick >= ANIM_TICKS) {
            // The displays are removed before the event, so listeners see only the block data, not
            // the display entities.
            done = true;
            sl.playSound(null, blockPosition(),
                    net.minecraft.sounds.SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR,
                    net.minecraft.sounds.SoundSource.BLOCKS, VOL_THUD, 0.45f);
            killDisplays(sl);
            // A listener that cancels the event takes over the landing: no log is placed, no leaf drops.
            if (!net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new com.bralalix.event.api.TreeFallenEvent(
                    sl, logPositions, leafPositions, savedStates, fallDir, basePos)).isCanceled()) {
                // Runs only when no listener canceled the event.
                spawnDrops(sl);
            }
            // The entity is discarded on the same tick, so tick is not advanced after the end.
            discard();
            return;
        }

        // Reached only while the fall is still running, so the sound and animation checks above
        // see each tick value once.
        tick++;
    }

    /**
     * Resolves a sound by id in the default namespace and plays it at the entity; an id absent
     * from the registry plays nothing.
     */
    private void playSound(ServerLevel level, String soundId, float volume, float pitch) {
        net.minecraft.resources.ResourceLocation rl =
                net.minecraft.resources.ResourceLocation.withDefaultNamespace(soundId);
        net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT
                .getOptional(rl)
                .ifPresent(se -> level.playSound(null, blockPosition(), se,
                        net.minecraft.sounds.SoundSource.BLOCKS, volume, pitch));
    }

    // ── Gestion des BlockDisplay ────────────────────────────

    /** Spawn un BlockDisplay pour chaque bloc, avec son état réel. */
    private void spawnDisplays(ServerLevel level) {
        // Every display sits at the center of the lowest log's block, and its offset goes into the
        // transform. A log directly above the base, one block higher, gets offset (-0.5, 1, -0.5),
        // so the unit cube lines up with the original block.
        BlockPos base = findBase();
        double px = base.getX() + .5, py = base.getY(), pz = base.getZ() + .5;

        List<BlockPos> all = allBlocks();
        for (int i = 0; i < all.size(); i++) {
            BlockPos pos  = all.get(i);
            BlockState s  = getState(i);
            // Null or air states are skipped. updateDisplays skips the same indices, so the nth
            // stored UUID still matches the nth drawn block.
            if (s == null || s.isAir()) continue;

            net.minecraft.world.entity.Display.BlockDisplay d =
                    net.minecraft.world.entity.EntityType.BLOCK_DISPLAY.create(level);
            // Entity creation can fail and return null; that block is then left without a display.
            if (d == null) continue;

            // Position dans le monde = centre de la base
            d.setPos(px, py, pz);
            // Position relative au display (0,0,0 local)
            float relX = (float)(pos.getX() - px);
            float relY = (float)(pos.getY() - py);
            float relZ = (float)(pos.getZ() - pz);

            // Transformation : translation, rotation, échelle, rotation droite
            callSetBlockState(d, s);
            callSetTransform(d, makeTransform(relX, relY, relZ, 0f));
            // Zero delay and zero duration make the first pose appear at once instead of blending
            // from a default.
            callSetInterpDelay(d, 0);
            callSetInterpDuration(d, 0);

            level.addFreshEntity(d);
            displayIds.add(d.getUUID());
        }
    }

    /** Met à jour la rotation de chaque BlockDisplay enfant. */
    private void updateDisplays(ServerLevel level, float angle) {
        BlockPos base = findBase();
        double px = base.getX() + .5, py = base.getY(), pz = base.getZ() + .5;

        List<BlockPos> all = allBlocks();
        // di walks displayIds in spawn order, advancing only for blocks that passed the same air
        // check as spawnDisplays.
        int di = 0;
        for (int i = 0; i < all.size(); i++) {
            BlockPos pos  = all.get(i);
            BlockState s  = getState(i);
            if (s == null || s.isAir()) continue;
            if (di >= displayIds.size()) break;

            net.minecraft.world.entity.Entity e =
                    level.getEntities().get(displayIds.get(di++));
            if (!(e instanceof net.minecraft.world.entity.Display.BlockDisplay d)) continue;

            float relX = (float)(pos.getX() - px);
            float relY = (float)(pos.getY() - py);
            float relZ = (float)(pos.getZ() - pz);

            // The offset from the anchor is rotated by the same angle that makeTransform applies
            // to the block model, so each block both moves along the arc and tilts with the trunk.
            double[] rot = rodrigues(relX, relY, relZ, angle);
            callSetTransform(d, makeTransform((float) rot[0], (float) rot[1], (float) rot[2], angle));
            callSetInterpDelay(d, 0);
            // Delay 0 starts the blend at once, and duration INTERP spreads it over the gap until
            // the next tick's update.
            callSetInterpDuration(d, INTERP);
        }
    }

    /** Supprime tous les BlockDisplay enfants. */
    private void killDisplays(ServerLevel level) {
        // Displays that can no longer be found are skipped, and the list is emptied so later saves
        // store no stale UUIDs.
        for (UUID id : displayIds) {
            var e = level.getEntities().get(id);
            if (e != null) e.discard();
        }
        displayIds.clear();
    }

    // ── Méthodes de réflexion ──

    private void callSetBlockState(net.minecraft.world.entity.Display.BlockDisplay d,
                                   BlockState s) {
        // A missing method or a failed invoke is swallowed, leaving the display unchanged; the
        // other three helpers follow the same rule.
        try { if (METHOD_SET_BLOCK_STATE != null) METHOD_SET_BLOCK_STATE.invoke(d, s); } catch (Exception ignored) {}
    }

    private void callSetTransform(net.minecraft.world.entity.Display.BlockDisplay d,
                                  com.mojang.math.Transformation t) {
        try { if (METHOD_SET_TRANSFORM != null) METHOD_SET_TRANSFORM.invoke(d, t); } catch (Exception ignored) {}
    }

    private void callSetInterpDelay(net.minecraft.world.entity.Display.BlockDisplay d,
                                    int v) {
        try { if (METHOD_SET_INTERP_DELAY != null) METHOD_SET_INTERP_DELAY.invoke(d, v); } catch (Exception ignored) {}
    }

    private void callSetInterpDuration(net.minecraft.world.entity.Display.BlockDisplay d,
                                       int v) {
        try { if (METHOD_SET_INTERP_DURATION != null) METHOD_SET_INTERP_DURATION.invoke(d, v); } catch (Exception ignored) {}
    }

    // ── Géométrie ───────────────────────────────────────────

    /**
     * Crée une Transformation :
     * (translation, rotation_autour_axe, scale, rotation droite)
     * Rotation = quaternion autour de l'axe de la chute.
     */
    private com.mojang.math.Transformation makeTransform(float tx, float ty, float tz, float angle) {
        // Quaternion = rotation autour de l'axe (axisX, 0, axisZ) de l'angle donné
        float half = angle / 2f;
        // Axis-angle quaternion (axis·sin(θ/2), cos(θ/2)); for θ = π/2 both sin and cos are about
        // 0.707.
        float sin  = (float) Math.sin(half);
        float cos  = (float) Math.cos(half);
        org.joml.Quaternionf rot = new org.joml.Quaternionf(
                axisX * sin, 0f, axisZ * sin, cos
        ).normalize();
        // Translation places the rotated offset, the left rotation tilts the block model, and
        // scale and right rotation are identity.
        return new com.mojang.math.Transformation(
                new org.joml.Vector3f(tx, ty, tz),
                rot,
                new org.joml.Vector3f(1f, 1f, 1f),
                new org.joml.Quaternionf(0f, 0f, 0f, 1f)
        );
    }

    /** Rotation de Rodrigues du point (x, y, z) autour de l'axe (axisX, 0, axisZ). */
    private double[] rodrigues(double x, double y, double z, float theta) {
        // Rodrigues' formula with the unit axis k = (axisX, 0, axisZ): v·cosθ + (k×v)·sinθ +
        // k(k·v)(1−cosθ). With k = (0,0,1) and θ = π/2, the point (0,3,0) goes to (-3,0,0), onto
        // the side opposite fallDir (1,0,0).
        double cos=Math.cos(theta), sin=Math.sin(theta);
        double dot = axisX*x + axisZ*z;
        return new double[]{
            x*cos + (-axisZ)*y*sin + axisX*dot*(1-cos),
            y*cos + ( axisZ*x - axisX*z)*sin,
            z*cos + ( axisX*y)*sin + axisZ*dot*(1-cos)
        };
    }

    /**
     * Cubic ease-in: 0 at t=0, 1 at t=1, slow at first and fast near the end.
     */
    private float easeGravity(float t) { return t * t * t; }

    // ── Chute au sol ────────────────────────────────────────
    private void spawnDrops(ServerLevel level) {
        // ── Voie 1 : placer les logs au sol (tronc couché) ──────
        List<BlockState> logStates = savedStates.subList(0,
                Math.min(logPositions.size(), savedStates.size()));
        // The log states are the first logPositions.size() saved states, cut short if fewer states
        // were saved, so LogPositionCalculator gets matching lists.
        List<LogPositionCalculator.PlacedBlock> placed =
                LogPositionCalculator.compute(logPositions, logStates, fallDir, basePos);

        for (LogPositionCalculator.PlacedBlock pb : placed) {
            // Each computed position drops to the first spot resting on a solid block, within 64
            // steps; if none is found, that log is not placed.
            BlockPos groundPos = findGroundPos(level, pb.worldPos());
            if (groundPos == null) continue;

            // Ne placer que si la case est libre (air ou remplaçable)
            BlockState existing = level.getBlockState(groundPos);
            // An occupied spot gets one retry a block higher; if that is also occupied, the log is
            // dropped silently without items.
            if (!existing.isAir() && !existing.canBeReplaced()) {
                // Au lieu d'abandonner, essayer 1 bloc au-dessus
                groundPos = groundPos.above();
                existing = level.getBlockState(groundPos);
                if (!existing.isAir() && !existing.canBeReplaced()) continue;
            }

            // Flag 3 notifies neighbors and sends the change to clients, and each placed position
            // is then recorded in FallenTreeRegistry.
            level.setBlock(groundPos, pb.state(), 3);
            com.bralalix.logger.FallenTreeRegistry.register(level, groundPos);
        }

        // ── Voie 2 : droper le reste (feuilles) ───────────────
        // Après les logs, tous les blocs à partir de logPositions.size()
        // sont des feuilles.
        for (int i = logPositions.size(); i < allBlocks().size(); i++) {
            // Indices from logPositions.size() onward are leaves, so each leaf's saved state is
            // found at its own index.
            BlockState state = getState(i);
            if (state == null || state.isAir()) continue;

            BlockPos pos = allBlocks().get(i);

            // Point d'impact décalé à l'opposé de fallDir, proportionnellement à la hauteur
            double dropX = basePos.getX() + .5 - fallDir.x * (pos.getY() - basePos.getY());
            double dropZ = basePos.getZ() + .5 - fallDir.z * (pos.getY() - basePos.getY());
            // The drop Y comes from findGroundY, which has no build-height check and returns the
            // starting Y after 64 steps without ground.
            double dropY = findGroundY(level, BlockPos.containing(dropX, pos.getY(), dropZ));

            // Drops are computed from the saved state at the leaf's original position, with no
            // block entity and no tool, then popped from the top face of the landing block.
            for (ItemStack drop : net.minecraft.world.level.block.Block
                    .getDrops(state, level, pos, null)) {
                net.minecraft.world.level.block.Block.popResourceFromFace(
                        level, BlockPos.containing(dropX, dropY, dropZ),
                        net.minecraft.core.Direction.UP, drop);
            }
        }
    }

    /**
     * Descend depuis start jusqu'à la première position posée sur un bloc solide.
     * Retourne null si aucun sol n'est trouvé.
     */
    private BlockPos findGroundPos(ServerLevel level, BlockPos start) {
        // Returns the first position whose block below is solid, at most 64 steps down; reaching
        // the minimum build height or running out of steps gives null.
        BlockPos check = start;
        for (int i = 0; i < 64; i++) {
            if (level.getBlockState(check.below()).isSolid()) return check;
            if (check.getY() <= level.getMinBuildHeight()) return null;
            check = check.below();
        }
        return null;
    }

    /**
     * Builds a new list on each call, logs first and then leaves; this order defines the indices
     * used by savedStates and displayIds.
     */
    private List<BlockPos> allBlocks() {
        List<BlockPos> all = new ArrayList<>(logPositions);
        all.addAll(leafPositions); return all;
    }
    private BlockState getState(int i) {
        // Out-of-range indices give null, which every caller treats like air.
        return i < savedStates.size() ? savedStates.get(i) : null;
    }
    private BlockPos findBase() {
        // Lowest log by Y; with no logs it falls back to the entity's block, which also anchors
        // the displays.
        return logPositions.stream().min(Comparator.comparingInt(BlockPos::getY)).orElse(blockPosition());
    }
    /**
     * Like findGroundPos but returns only a Y, with no minimum-height stop.
     */
    private double findGroundY(ServerLevel level, BlockPos start) {
        BlockPos p = start;
        for (int i = 0; i < 64; i++) {
            if (level.getBlockState(p.below()).isSolid()) return p.getY();
            p = p.below();
        }
        return start.getY();
    }

    // ── Persistance ─────────────────────────────────────────

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder b) {}
    /**
     * NBT list type 10 reads compound entries and type 8 reads strings. Entries whose position
     * cannot be read are skipped, which shifts later indices relative to savedStates.
     */
    public void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        tick = tag.getInt("Tick"); started = tag.getBoolean("Started");
        done = tag.getBoolean("Done");
        // Y is reset to 0, and axisX and axisZ are restored directly rather than recomputed.
        fallDir = new Vec3(tag.getDouble("FallX"), 0, tag.getDouble("FallZ"));
        axisX = tag.getFloat("AxisX"); axisZ = tag.getFloat("AxisZ");
        net.minecraft.nbt.NbtUtils.readBlockPos(tag, "Base").ifPresent(p -> basePos = p);
        logPositions.clear();
        net.minecraft.nbt.ListTag ll = tag.getList("Logs", 10);
        for (int i = 0; i < ll.size(); i++)
            net.minecraft.nbt.NbtUtils.readBlockPos(ll.getCompound(i), "pos").ifPresent(logPositions::add);
        leafPositions.clear();
        net.minecraft.nbt.ListTag lf = tag.getList("Leaves", 10);
        for (int i = 0; i < lf.size(); i++)
            net.minecraft.nbt.NbtUtils.readBlockPos(lf.getCompound(i), "pos").ifPresent(leafPositions::add);
        savedStates.clear();
        net.minecraft.nbt.ListTag sl = tag.getList("States", 10);
        for (int i = 0; i < sl.size(); i++) {
            // A state is rebuilt from its block name alone as the default state, so block
            // properties are lost; an unknown or unparsable name becomes air, which is then
            // skipped.
            BlockState bs = Blocks.AIR.defaultBlockState();
            try {
                var rl = net.minecraft.resources.ResourceLocation.parse(sl.getCompound(i).getString("Name"));
                bs = BuiltInRegistries.BLOCK.getOptional(rl)
                        .map(Block::defaultBlockState).orElse(bs);
            } catch (Exception ignored) {}
            savedStates.add(bs);
        }
        // Restaurer les UUID des displays
        displayIds.clear();
        // The display UUIDs are restored so a reloaded entity can keep moving and later remove the
        // same displays.
        net.minecraft.nbt.ListTag ul = tag.getList("DisplayUUIDs", 8);
        for (int i = 0; i < ul.size(); i++)
            displayIds.add(UUID.fromString(ul.getString(i)));
    }
    /**
     * Writes only each state's block id, which is all readAdditionalSaveData can restore.
     */
    public void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        tag.putInt("Tick", tick); tag.putBoolean("Started", started);
        tag.putBoolean("Done", done);
        tag.putDouble("FallX", fallDir.x); tag.putDouble("FallZ", fallDir.z);
        tag.putFloat("AxisX", axisX); tag.putFloat("AxisZ", axisZ);
        tag.put("Base", net.minecraft.nbt.NbtUtils.writeBlockPos(basePos));
        net.minecraft.nbt.ListTag ll = new net.minecraft.nbt.ListTag();
        for (BlockPos p : logPositions) {
            net.minecraft.nbt.CompoundTag e = new net.minecraft.nbt.CompoundTag();
            e.put("pos", net.minecraft.nbt.NbtUtils.writeBlockPos(p)); ll.add(e);
        }
        tag.put("Logs", ll);
        net.minecraft.nbt.ListTag lf = new net.minecraft.nbt.ListTag();
        for (BlockPos p : leafPositions) {
            net.minecraft.nbt.CompoundTag e = new net.minecraft.nbt.CompoundTag();
            e.put("pos", net.minecraft.nbt.NbtUtils.writeBlockPos(p)); lf.add(e);
        }
        tag.put("Leaves", lf);
        net.minecraft.nbt.ListTag sl = new net.minecraft.nbt.ListTag();
        for (BlockState s : savedStates) {
            net.minecraft.nbt.CompoundTag e = new net.minecraft.nbt.CompoundTag();
            e.putString("Name", BuiltInRegistries.BLOCK.getKey(s.getBlock()).toString());
            sl.add(e);
        }
        tag.put("States", sl);
        net.minecraft.nbt.ListTag ul = new net.minecraft.nbt.ListTag();
        for (UUID id : displayIds)
            ul.add(net.minecraft.nbt.StringTag.valueOf(id.toString()));
        tag.put("DisplayUUIDs", ul);
    }
}
