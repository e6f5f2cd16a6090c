/*
 * Builds the cell lists for the beauty and filter panels. Each call returns a new ArrayList of
 * newly constructed BeautyCellEntity objects. Adjustment cells take their numbers from the beauty
 * block of the shared beautyAllConfigRemote object, and filter cells take theirs from its fliter
 * block; both are read at the moment a builder runs. getBeautyConfigList returns a leading none
 * cell plus 27 adjustment types. The six group builders split those same 27 types so that each
 * appears in exactly one group, though often in a different order. getFilterConfigList returns a
 * none entry followed by 13 filters keyed by name.
 */
package com.tencent.beauty.config

import com.galravan.beauty.module.beauty.SimpleBeautyType
import com.zaldanex.allclass.lib_im_ui.R

object BeautyConfig {

    const val KEY_BEAUTY_CONFIG = "key_beauty_config"
    /**
     * Cell type markers stored on BeautyCellEntity.cell. Builders here set only
     * beautyUnuseCell and lookupCell explicitly. The numbers must stay distinct, since a cell is
     * told apart by this value alone.
     */
    const val beautyCell = 0
    const val backCell = 1
    /**
     * Exactly one cell uses this marker: the none entry at index 0 of getBeautyConfigList. The
     * none entry of the filter list does not use it, so this value alone does not identify every
     * none entry.
     */
    const val beautyUnuseCell = 2
    /**
     * All 14 entries of getFilterConfigList carry this marker, including its none entry at index
     * 0. A check on cell alone therefore treats that none entry as a filter like the others.
     */
    const val lookupCell = 3
    /**
     * This is the shared, replaceable source of every starting value, and it begins as a
     * default-constructed BeautyAllConfigRemote. The builders read beautyAllConfigRemote.beauty
     * and beautyAllConfigRemote.fliter on each call instead of keeping a copy. Assigning a new
     * object here therefore changes only the lists built afterwards. Entities that already exist
     * were handed the numbers, not this object, so they do not follow the change.
     */
    var beautyAllConfigRemote = BeautyAllConfigRemote()

    /**
     * Returns 28 cells: the none cell at index 0, then 27 adjustment types in a fixed order. Index
     * 1 is SKIN_SMOOTH and index 27 is NASOLABIAL_FOLDS. Each adjustment cell passes its remote
     * value twice, as its second and third arguments. For example, if beauty.SKIN_SMOOTH holds
     * 0.5f, index 1 is built with 0.5f and 0.5f. Inserting or removing a cell shifts the index of
     * every cell after it.
     */
    fun getBeautyConfigList(): ArrayList<BeautyCellEntity> {
        // The list and every entity in it are created anew on each call. Changing one returned
        // list or its cells does not reach lists returned by other calls.
        val list = ArrayList<BeautyCellEntity>()
        // This "none" cell is added first so it sits at index 0, ahead of every adjustable type.
        // It has no SimpleBeautyType, passes 0f for all four values and is marked beautyUnuseCell.
        // All other cells here leave cell at the constructor default.
        list.add(
            BeautyCellEntity(
                null,
                0f,
                0f,
                R.drawable.ic_beauty_no,
                R.string.beauty_title_none,
                0f,
                0f,
                cell = beautyUnuseCell
            )
        )
        // Like most adjustment cells, this one gives only five positional arguments. The sixth and
        // seventh arguments, cell and lookupKey are left at the constructor defaults, unlike the
        // none cell above, which sets all of them.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SKIN_SMOOTH,
                beautyAllConfigRemote.beauty.SKIN_SMOOTH,
                beautyAllConfigRemote.beauty.SKIN_SMOOTH,
                R.drawable.ic_beauty_mp,
                R.string.beauty_title_mp
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SKIN_WHITENING,
                beautyAllConfigRemote.beauty.SKIN_WHITENING,
                beautyAllConfigRemote.beauty.SKIN_WHITENING,
                R.drawable.ic_beauty_mb,
                R.string.beauty_title_mb
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.RUDDY,
                beautyAllConfigRemote.beauty.RUDDY,
                beautyAllConfigRemote.beauty.RUDDY,
                R.drawable.ic_beauty_hr,
                R.string.beauty_title_hr
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SHARPEN,
                beautyAllConfigRemote.beauty.SHARPEN,
                beautyAllConfigRemote.beauty.SHARPEN,
                R.drawable.ic_beauty_rh,
                R.string.beauty_title_rh
            )
        )
        // BIG_EYE is index 5 here, after SHARPEN and before the face-shape types.
        // getBeautyConfigEYEList puts it first, so positions in the two lists do not correspond.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.BIG_EYE,
                beautyAllConfigRemote.beauty.BIG_EYE,
                beautyAllConfigRemote.beauty.BIG_EYE,
                R.drawable.ic_beauty_dy,
                R.string.beauty_title_dy
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.THIN_FACE,
                beautyAllConfigRemote.beauty.THIN_FACE,
                beautyAllConfigRemote.beauty.THIN_FACE,
                R.drawable.ic_beauty_sl,
                R.string.beauty_title_sl
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.FACE_WIDTH,
                beautyAllConfigRemote.beauty.FACE_WIDTH,
                beautyAllConfigRemote.beauty.FACE_WIDTH,
                R.drawable.ic_beauty_lk,
                R.string.beauty_title_lk
            )
        )
        // JAW_SHAPE is the first type here to get -1f as its sixth argument. Twelve types get it:
        // JAW_SHAPE, FOREHEAD, CHIN_LENGTH, the five nose types, EYE_TILT, EYE_DISTANCE,
        // LIP_THICKNESS and MOUTH_SIZE. Each builder that lists one of them passes -1f for it, and
        // every other type keeps the constructor default. A type that is added, or moved between
        // groups, must carry the same sixth argument in every builder.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.JAW_SHAPE,
                beautyAllConfigRemote.beauty.JAW_SHAPE,
                beautyAllConfigRemote.beauty.JAW_SHAPE,
                R.drawable.ic_beauty_xl,
                R.string.beauty_title_xl,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SHORTEN_FACE,
                beautyAllConfigRemote.beauty.SHORTEN_FACE,
                beautyAllConfigRemote.beauty.SHORTEN_FACE,
                R.drawable.ic_beauty_ld,
                R.string.beauty_title_dl
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.FOREHEAD,
                beautyAllConfigRemote.beauty.FOREHEAD,
                beautyAllConfigRemote.beauty.FOREHEAD,
                R.drawable.ic_beauty_et,
                R.string.beauty_title_et,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.CHIN_LENGTH,
                beautyAllConfigRemote.beauty.CHIN_LENGTH,
                beautyAllConfigRemote.beauty.CHIN_LENGTH,
                R.drawable.ic_beauty_xb,
                R.string.beauty_title_xb,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.CHEEKBONE_WIDTH,
                beautyAllConfigRemote.beauty.CHEEKBONE_WIDTH,
                beautyAllConfigRemote.beauty.CHEEKBONE_WIDTH,
                R.drawable.ic_beauty_qg,
                R.string.beauty_title_qg
            )
        )
        // The remote field name differs from the type name here: JAW_WIDTH takes its value from
        // beauty.JAW2_WIDTH. getBeautyConfigFeatureList repeats this pairing, so renaming either
        // side means changing both builders.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.JAW_WIDTH,
                beautyAllConfigRemote.beauty.JAW2_WIDTH,
                beautyAllConfigRemote.beauty.JAW2_WIDTH,
                R.drawable.ic_beauty_xeg,
                R.string.beauty_title_xhg
            )
        )
        // TEETH_WHITE reads beauty.TEETHWHITEN, a field name that does not follow the type name.
        // getBeautyConfigLABIALList uses the same field for it.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.TEETH_WHITE,
                beautyAllConfigRemote.beauty.TEETHWHITEN,
                beautyAllConfigRemote.beauty.TEETHWHITEN,
                R.drawable.ic_beauty_my,
                R.string.beauty_title_by
            )
        )
        // In this list NOSE_WIDTH comes before NOSE_SIZE, while getBeautyConfigNOSEList puts
        // NOSE_SIZE first. The five nose cells fill indices 15 to 19 here.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_WIDTH,
                R.drawable.ic_beauty_bzkd,
                R.string.beauty_title_bzkd,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_SIZE,
                beautyAllConfigRemote.beauty.NOSE_SIZE,
                beautyAllConfigRemote.beauty.NOSE_SIZE,
                R.drawable.ic_beauty_bzdx,
                R.string.beauty_title_bzdx,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_LIFT,
                beautyAllConfigRemote.beauty.NOSE_LIFT,
                beautyAllConfigRemote.beauty.NOSE_LIFT,
                R.drawable.ic_beauty_bg,
                R.string.beauty_title_bg,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_RIDGE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_RIDGE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_RIDGE_WIDTH,
                R.drawable.ic_beauty_bl,
                R.string.beauty_title_bl,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_TIP_SIZE,
                beautyAllConfigRemote.beauty.NOSE_TIP_SIZE,
                beautyAllConfigRemote.beauty.NOSE_TIP_SIZE,
                R.drawable.ic_beauty_bj,
                R.string.beauty_title_bj,
                -1f
            )
        )
        // EYE_BRIGHT reads beauty.EYEBRIGHTEN. It sits after the nose types here, but it is the
        // second entry of getBeautyConfigEYEList, which reads the same field.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_BRIGHT,
                beautyAllConfigRemote.beauty.EYEBRIGHTEN,
                beautyAllConfigRemote.beauty.EYEBRIGHTEN,
                R.drawable.ic_beauty_ly,
                R.string.beauty_title_ly
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_TILT,
                beautyAllConfigRemote.beauty.EYE_TILT,
                beautyAllConfigRemote.beauty.EYE_TILT,
                R.drawable.ic_beauty_yjjd,
                R.string.beauty_title_yjjd,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_DISTANCE,
                beautyAllConfigRemote.beauty.EYE_DISTANCE,
                beautyAllConfigRemote.beauty.EYE_DISTANCE,
                R.drawable.ic_beauty_yj,
                R.string.beauty_title_yj,
                -1f
            )
        )
        // EYE_HEIGHT is the only eye type after BIG_EYE and EYE_BRIGHT that keeps the default
        // sixth argument. EYE_TILT and EYE_DISTANCE, just above it, pass -1f.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_HEIGHT,
                beautyAllConfigRemote.beauty.EYE_HEIGHT,
                beautyAllConfigRemote.beauty.EYE_HEIGHT,
                R.drawable.ic_beauty_yg,
                R.string.beauty_title_yg
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.LIP_THICKNESS,
                beautyAllConfigRemote.beauty.LIP_THICKNESS,
                beautyAllConfigRemote.beauty.LIP_THICKNESS,
                R.drawable.ic_beauty_zchd,
                R.string.beauty_title_zchd,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.MOUTH_SIZE,
                beautyAllConfigRemote.beauty.MOUTH_SIZE,
                beautyAllConfigRemote.beauty.MOUTH_SIZE,
                R.drawable.ic_beauty_zcdx,
                R.string.beauty_title_zcdx,
                -1f
            )
        )
        // This cell reads beauty.EYESAREA, not a field named after SKIN_SMOOTHING_EYES. It is
        // index 26, and getBeautyConfigANTIAGINGList builds the same cell as its index 0.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SKIN_SMOOTHING_EYES,
                beautyAllConfigRemote.beauty.EYESAREA,
                beautyAllConfigRemote.beauty.EYESAREA,
                R.drawable.ic_beauty_yd,
                R.string.beauty_title_yd
            )
        )
        // NASOLABIAL_FOLDS is the last cell, at index 27, and reads beauty.NASOLABIALFOLDSAREA.
        // Both of these area-named cells form the whole of getBeautyConfigANTIAGINGList.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NASOLABIAL_FOLDS,
                beautyAllConfigRemote.beauty.NASOLABIALFOLDSAREA,
                beautyAllConfigRemote.beauty.NASOLABIALFOLDSAREA,
                R.drawable.ic_beauty_qflw,
                R.string.beauty_title_qflw
            )
        )
        // Because the none cell is added unconditionally, the returned list is never empty and
        // index 0 never holds an adjustment type.
        return list
    }

    /**
     * Returns 9 face-shape cells with no none cell, so index 0 is a real adjustment, THIN_FACE.
     * The order differs from getBeautyConfigList. SHARPEN comes fourth here, although it comes
     * before BIG_EYE in the full list, and JAW_WIDTH comes before CHEEKBONE_WIDTH here but after
     * it there. Each entry matches the full list's entry for the same type in remote field, icon,
     * title and sixth argument.
     */
    fun getBeautyConfigFeatureList(): ArrayList<BeautyCellEntity> {
        val list = ArrayList<BeautyCellEntity>()
        // As in every group builder, the cell is built afresh here rather than taken from
        // getBeautyConfigList. A change to one type's icon, title or field must therefore be made
        // in both places.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.THIN_FACE,
                beautyAllConfigRemote.beauty.THIN_FACE,
                beautyAllConfigRemote.beauty.THIN_FACE,
                R.drawable.ic_beauty_sl,
                R.string.beauty_title_sl
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.FACE_WIDTH,
                beautyAllConfigRemote.beauty.FACE_WIDTH,
                beautyAllConfigRemote.beauty.FACE_WIDTH,
                R.drawable.ic_beauty_lk,
                R.string.beauty_title_lk
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.JAW_SHAPE,
                beautyAllConfigRemote.beauty.JAW_SHAPE,
                beautyAllConfigRemote.beauty.JAW_SHAPE,
                R.drawable.ic_beauty_xl,
                R.string.beauty_title_xl,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SHARPEN,
                beautyAllConfigRemote.beauty.SHARPEN,
                beautyAllConfigRemote.beauty.SHARPEN,
                R.drawable.ic_beauty_rh,
                R.string.beauty_title_rh
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SHORTEN_FACE,
                beautyAllConfigRemote.beauty.SHORTEN_FACE,
                beautyAllConfigRemote.beauty.SHORTEN_FACE,
                R.drawable.ic_beauty_ld,
                R.string.beauty_title_dl
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.CHIN_LENGTH,
                beautyAllConfigRemote.beauty.CHIN_LENGTH,
                beautyAllConfigRemote.beauty.CHIN_LENGTH,
                R.drawable.ic_beauty_xb,
                R.string.beauty_title_xb,
                -1f
            )
        )
        // The JAW_WIDTH to JAW2_WIDTH pairing from the full list is repeated here, keeping the two
        // builders in step.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.JAW_WIDTH,
                beautyAllConfigRemote.beauty.JAW2_WIDTH,
                beautyAllConfigRemote.beauty.JAW2_WIDTH,
                R.drawable.ic_beauty_xeg,
                R.string.beauty_title_xhg
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.CHEEKBONE_WIDTH,
                beautyAllConfigRemote.beauty.CHEEKBONE_WIDTH,
                beautyAllConfigRemote.beauty.CHEEKBONE_WIDTH,
                R.drawable.ic_beauty_qg,
                R.string.beauty_title_qg
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.FOREHEAD,
                beautyAllConfigRemote.beauty.FOREHEAD,
                beautyAllConfigRemote.beauty.FOREHEAD,
                R.drawable.ic_beauty_et,
                R.string.beauty_title_et,
                -1f
            )
        )
        return list
    }

    /**
     * Returns the first three adjustment types of the full list in the same order: SKIN_SMOOTH,
     * SKIN_WHITENING and RUDDY. None of them has a sixth argument. If beauty.RUDDY holds 0.3f,
     * index 2 is built with 0.3f in both value positions.
     */
    fun getBeautyConfigSKINList(): ArrayList<BeautyCellEntity> {
        val list = ArrayList<BeautyCellEntity>()
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SKIN_SMOOTH,
                beautyAllConfigRemote.beauty.SKIN_SMOOTH,
                beautyAllConfigRemote.beauty.SKIN_SMOOTH,
                R.drawable.ic_beauty_mp,
                R.string.beauty_title_mp
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SKIN_WHITENING,
                beautyAllConfigRemote.beauty.SKIN_WHITENING,
                beautyAllConfigRemote.beauty.SKIN_WHITENING,
                R.drawable.ic_beauty_mb,
                R.string.beauty_title_mb
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.RUDDY,
                beautyAllConfigRemote.beauty.RUDDY,
                beautyAllConfigRemote.beauty.RUDDY,
                R.drawable.ic_beauty_hr,
                R.string.beauty_title_hr
            )
        )
        return list
    }

    /**
     * Returns 5 eye cells. BIG_EYE and EYE_BRIGHT, which are far apart in the full list, lead
     * here. Only EYE_TILT and EYE_DISTANCE carry -1f.
     */
    fun getBeautyConfigEYEList(): ArrayList<BeautyCellEntity> {
        val list = ArrayList<BeautyCellEntity>()
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.BIG_EYE,
                beautyAllConfigRemote.beauty.BIG_EYE,
                beautyAllConfigRemote.beauty.BIG_EYE,
                R.drawable.ic_beauty_dy,
                R.string.beauty_title_dy
            )
        )
        // This uses the same EYEBRIGHTEN field as the full list, so both panels start EYE_BRIGHT
        // from one remote value.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_BRIGHT,
                beautyAllConfigRemote.beauty.EYEBRIGHTEN,
                beautyAllConfigRemote.beauty.EYEBRIGHTEN,
                R.drawable.ic_beauty_ly,
                R.string.beauty_title_ly
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_TILT,
                beautyAllConfigRemote.beauty.EYE_TILT,
                beautyAllConfigRemote.beauty.EYE_TILT,
                R.drawable.ic_beauty_yjjd,
                R.string.beauty_title_yjjd,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_DISTANCE,
                beautyAllConfigRemote.beauty.EYE_DISTANCE,
                beautyAllConfigRemote.beauty.EYE_DISTANCE,
                R.drawable.ic_beauty_yj,
                R.string.beauty_title_yj,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_HEIGHT,
                beautyAllConfigRemote.beauty.EYE_HEIGHT,
                beautyAllConfigRemote.beauty.EYE_HEIGHT,
                R.drawable.ic_beauty_yg,
                R.string.beauty_title_yg
            )
        )
        return list
    }

    /**
     * Returns the five nose types with NOSE_SIZE first, then NOSE_WIDTH. Every one passes -1f as
     * its sixth argument, so no cell in this group keeps the default there.
     */
    fun getBeautyConfigNOSEList(): ArrayList<BeautyCellEntity> {
        val list = ArrayList<BeautyCellEntity>()
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_SIZE,
                beautyAllConfigRemote.beauty.NOSE_SIZE,
                beautyAllConfigRemote.beauty.NOSE_SIZE,
                R.drawable.ic_beauty_bzdx,
                R.string.beauty_title_bzdx,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_WIDTH,
                R.drawable.ic_beauty_bzkd,
                R.string.beauty_title_bzkd,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_LIFT,
                beautyAllConfigRemote.beauty.NOSE_LIFT,
                beautyAllConfigRemote.beauty.NOSE_LIFT,
                R.drawable.ic_beauty_bg,
                R.string.beauty_title_bg,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_RIDGE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_RIDGE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_RIDGE_WIDTH,
                R.drawable.ic_beauty_bl,
                R.string.beauty_title_bl,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_TIP_SIZE,
                beautyAllConfigRemote.beauty.NOSE_TIP_SIZE,
                beautyAllConfigRemote.beauty.NOSE_TIP_SIZE,
                R.drawable.ic_beauty_bj,
                R.string.beauty_title_bj,
                -1f
            )
        )
        return list
    }

    /**
     * Returns the two mouth types followed by TEETH_WHITE. LIP_THICKNESS and MOUTH_SIZE pass -1f;
     * TEETH_WHITE, at index 2, is the only cell in this group without it.
     */
    fun getBeautyConfigLABIALList(): ArrayList<BeautyCellEntity> {
        val list = ArrayList<BeautyCellEntity>()
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.LIP_THICKNESS,
                beautyAllConfigRemote.beauty.LIP_THICKNESS,
                beautyAllConfigRemote.beauty.LIP_THICKNESS,
                R.drawable.ic_beauty_zchd,
                R.string.beauty_title_zchd,
                -1f
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.MOUTH_SIZE,
                beautyAllConfigRemote.beauty.MOUTH_SIZE,
                beautyAllConfigRemote.beauty.MOUTH_SIZE,
                R.drawable.ic_beauty_zcdx,
                R.string.beauty_title_zcdx,
                -1f
            )
        )
        // TEETH_WHITE belongs only to this group; no other group builder lists it. Its value comes
        // from beauty.TEETHWHITEN, as in the full list.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.TEETH_WHITE,
                beautyAllConfigRemote.beauty.TEETHWHITEN,
                beautyAllConfigRemote.beauty.TEETHWHITEN,
                R.drawable.ic_beauty_my,
                R.string.beauty_title_by
            )
        )
        return list
    }

    /**
     * Returns the last two cells of the full list in the same order. Both read area-named remote
     * fields rather than fields named after their types. Together with the other five group
     * builders, this accounts for all 27 adjustment types exactly once.
     */
    fun getBeautyConfigANTIAGINGList(): ArrayList<BeautyCellEntity> {
        val list = ArrayList<BeautyCellEntity>()
        // EYESAREA supplies both value arguments, so if it holds 0.2f this index 0 cell is built
        // with 0.2f twice.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SKIN_SMOOTHING_EYES,
                beautyAllConfigRemote.beauty.EYESAREA,
                beautyAllConfigRemote.beauty.EYESAREA,
                R.drawable.ic_beauty_yd,
                R.string.beauty_title_yd
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NASOLABIAL_FOLDS,
                beautyAllConfigRemote.beauty.NASOLABIALFOLDSAREA,
                beautyAllConfigRemote.beauty.NASOLABIALFOLDSAREA,
                R.drawable.ic_beauty_qflw,
                R.string.beauty_title_qflw
            )
        )
        return list
    }

    /**
     * Builds the filter panel. Filter cells pass null for the SimpleBeautyType. They are marked
     * with lookupCell and carry their filter name in lookupKey, so the string is what ties a cell
     * to a filter.
     */
    fun getFilterConfigList(): ArrayList<BeautyCellEntity> {
        // Gives 14 entries: the none entry at index 0 and 13 named filters. Index 1 is Natural and
        // index 13 is BroilF2. As in the other builders, the list and every entity are new on each
        // call.
        val list = ArrayList<BeautyCellEntity>()
        // Unlike the none cell of getBeautyConfigList, this one carries cell = lookupCell and a
        // lookupKey, so it shares the filter marker. It differs from the filters in its 0f second
        // and third values, in its seventh argument (0f where every filter passes 1f), and in a
        // lookupKey that matches no filter name.
        list.add(
            BeautyCellEntity(
                null,
                0f,
                0f,
                R.drawable.ic_beauty_no,
                R.string.beauty_title_none,
                0f,
                0f,
                cell = lookupCell,
                lookupKey = ""
            )
        )
        // Every filter passes 0f and 1f as its sixth and seventh arguments. Each one reads its
        // value from the fliter field whose name equals its lookupKey. For example, if
        // fliter.Natural is 0.8f, this entry gets 0.8f twice and lookupKey "Natural". Adding a
        // filter means keeping the field, the key and the two resource ids in step.
        list.add(
            BeautyCellEntity(
                null,
                beautyAllConfigRemote.fliter.Natural,
                beautyAllConfigRemote.fliter.Natural,
                R.drawable.ic_beauty_lj_zr,
                R.string.filter_title_zr,
                0f,
                1f,
                cell = lookupCell,
                lookupKey = "Natural"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                beautyAllConfigRemote.fliter.Fresh,
                beautyAllConfigRemote.fliter.Fresh,
                R.drawable.ic_beauty_lj_qx,
                R.string.filter_title_qx,
                0f,
                1f,
                cell = lookupCell,
                lookupKey = "Fresh"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                beautyAllConfigRemote.fliter.Soulmate,
                beautyAllConfigRemote.fliter.Soulmate,
                R.drawable.ic_beauty_lj_hy,
                R.string.filter_title_hw,
                0f,
                1f,
                cell = lookupCell,
                lookupKey = "Soulmate"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                beautyAllConfigRemote.fliter.SunShine,
                beautyAllConfigRemote.fliter.SunShine,
                R.drawable.ic_beauty_lj_rx,
                R.string.filter_title_rx,
                0f,
                1f,
                cell = lookupCell,
                lookupKey = "SunShine"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                beautyAllConfigRemote.fliter.Boyhood,
                beautyAllConfigRemote.fliter.Boyhood,
                R.drawable.ic_beauty_lj_sn,
                R.string.filter_title_sn,
                0f,
                1f,
                cell = lookupCell,
                lookupKey = "Boyhood"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                beautyAllConfigRemote.fliter.Egret,
                beautyAllConfigRemote.fliter.Egret,
                R.drawable.ic_beauty_lj_bl,
                R.string.filter_title_bl,
                0f,
                1f,
                cell = lookupCell,
                lookupKey = "Egret"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                beautyAllConfigRemote.fliter.Retro,
                beautyAllConfigRemote.fliter.Retro,
                R.drawable.ic_beauty_lj_fg,
                R.string.filter_title_fg,
                0f,
                1f,
                cell = lookupCell,
                lookupKey = "Retro"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                beautyAllConfigRemote.fliter.Stoker,
                beautyAllConfigRemote.fliter.Stoker,
                R.drawable.ic_beauty_lj_stl,
                R.string.filter_title_stk,
                0f,
                1f,
                cell = lookupCell,
                lookupKey = "Stoker"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                beautyAllConfigRemote.fliter.Picnic,
                beautyAllConfigRemote.fliter.Picnic,
                R.drawable.ic_beauty_lj_yc,
                R.string.filter_title_yc,
                0f,
                1f,
                cell = lookupCell,
                lookupKey = "Picnic"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                beautyAllConfigRemote.fliter.Frida,
                beautyAllConfigRemote.fliter.Frida,
                R.drawable.ic_beauty_lj_fld,
                R.string.filter_title_fld,
                0f,
                1f,
                cell = lookupCell,
                lookupKey = "Frida"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                beautyAllConfigRemote.fliter.Rome,
                beautyAllConfigRemote.fliter.Rome,
                R.drawable.ic_beauty_lj_lm,
                R.string.filter_title_lm,
                0f,
                1f,
                cell = lookupCell,
                lookupKey = "Rome"
            )
        )
        // Broil and the next entry, BroilF2, are separate filters, each with its own field, icon,
        // title and key. All 13 keys are distinct, and a duplicate would leave two cells naming
        // the same filter.
        list.add(
            BeautyCellEntity(
                null,
                beautyAllConfigRemote.fliter.Broil,
                beautyAllConfigRemote.fliter.Broil,
                R.drawable.ic_beauty_lj_sk,
                R.string.filter_title_sk,
                0f,
                1f,
                cell = lookupCell,
                lookupKey = "Broil"
            )
        )
        // BroilF2 is the last filter, at index 13. Its key "BroilF2" matches the field
        // fliter.BroilF2 character for character, as every other filter's key matches its field.
        list.add(
            BeautyCellEntity(
                null,
                beautyAllConfigRemote.fliter.BroilF2,
                beautyAllConfigRemote.fliter.BroilF2,
                R.drawable.ic_beauty_lj_skf2,
                R.string.filter_title_skf2,
                0f,
                1f,
                cell = lookupCell,
                lookupKey = "BroilF2"
            )
        )
        // No entry in this list has a SimpleBeautyType, so code reading the type of any of these
        // 14 cells gets null. Code that tells these cells apart must use cell and lookupKey
        // instead.
        return list
    }


}
