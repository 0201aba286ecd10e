/*
 * Assembles the ObjectBox model for seven entities and returns a BoxStoreBuilder primed with it.
 * builder() serializes the schema via getModel() and then registers each entity's EntityInfo
 * instance. getModel() first records the highest entity, index and relation ids in use, then calls
 * one build method per entity. Each build method declares the entity's id, its properties with
 * type codes and ids, and any index or relation. These ids equal the ones held by the matching
 * classes such as DBFavorite_, DBQuizRetry_ and DBLocalNotification_.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Returns the builder without building the store, so callers can add settings before calling
     * build(). Each entity registered here also has a build method called in getModel().
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DBContentChild_.__INSTANCE);
        builder.entity(DBAppEvent_.__INSTANCE);
        builder.entity(DBEvent_.__INSTANCE);
        builder.entity(DBQuizRetry_.__INSTANCE);
        builder.entity(DBLocalNotification_.__INSTANCE);
        builder.entity(DBFavorite_.__INSTANCE);
        builder.entity(DBCoachingStats_.__INSTANCE);
        return builder;
    }

    /**
     * Builds a fresh model byte array through ModelBuilder.build() on every builder() call.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The id and long value equal those of DBCoachingStats, which has the highest entity id
        // (22) here.
        modelBuilder.lastEntityId(22, 8364306207010031249L);
        // Index id 8 and its long value match the index on DBLocalNotification.id; the only other
        // index, on DBEvent.id, uses index id 1.
        modelBuilder.lastIndexId(8, 1681878102029682103L);
        // Relation id 1 with this long value is the medias relation declared in
        // buildEntityDBEvent.
        modelBuilder.lastRelationId(1, 8583295519962306780L);

        // Each build method opens its entity with modelBuilder.entity and closes it with
        // entityDone, so these calls run one after another and never nest.
        buildEntityDBContentChild(modelBuilder);
        buildEntityDBAppEvent(modelBuilder);
        buildEntityDBEvent(modelBuilder);
        buildEntityDBQuizRetry(modelBuilder);
        buildEntityDBLocalNotification(modelBuilder);
        buildEntityDBFavorite(modelBuilder);
        buildEntityDBCoachingStats(modelBuilder);

        return modelBuilder.build();
    }

    private static void buildEntityDBAppEvent(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBAppEvent");
        // In every entity here, lastPropertyId equals the highest property id; in this one that is
        // 11, with the same long value as libraryBookId.
        entityBuilder.id(4, 3226027317302553454L).lastPropertyId(11, 69431832295043838L);
        entityBuilder.flags(1);
        // Type code 6 is used for long fields and 9 for String fields, as the DBLocalNotification
        // fields show. objectId carries flags(1) in every entity, in line with the true id flag on
        // the objectId Property in the underscore classes.
        entityBuilder.property("objectId", 6).id(1, 1806640954706367884L).flags(1);
        entityBuilder.property("appId", 9).id(2, 6285160865488948941L);
        // Properties are listed in field order, not id order: appVersion and libraryBookId carry
        // ids 10 and 11 but come before id 3.
        entityBuilder.property("appVersion", 9).id(10, 6136085379501535458L);
        entityBuilder.property("libraryBookId", 9).id(11, 69431832295043838L);
        entityBuilder.property("associatedModel", 9).id(3, 7146850441435387006L);
        entityBuilder.property("member", 9).id(4, 342383687910431587L);
        entityBuilder.property("contentId", 9).id(5, 2835250550512765506L);
        entityBuilder.property("eventType", 9).id(6, 8410138686478470004L);
        entityBuilder.property("eventData", 9).id(7, 4782101905265442483L);
        entityBuilder.property("eventDate", 9).id(8, 5793896744178688227L);
        // flags(4) appears only on properties with type codes 1, 5, 6 or 7 other than objectId,
        // such as isSynced here and triggerTime in DBLocalNotification.
        entityBuilder.property("isSynced", 1).id(9, 9222517211123291006L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBContentChild(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBContentChild");
        entityBuilder.id(3, 7994166986295502298L).lastPropertyId(3, 5538909704196537639L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 5593080292690281856L).flags(1);
        entityBuilder.property("id", 9).id(2, 2304237711645612508L);
        entityBuilder.property("type", 9).id(3, 5538909704196537639L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBCoachingStats(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBCoachingStats");
        // Entity id 22 is the highest in the model and repeats the pair passed to lastEntityId in
        // getModel().
        entityBuilder.id(22, 8364306207010031249L).lastPropertyId(13, 746712484738564123L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 4167999941871662183L).flags(1);
        entityBuilder.property("member", 9).id(2, 7758635690573525938L);
        entityBuilder.property("isSynced", 1).id(3, 6395374232258774232L).flags(4);
        entityBuilder.property("historyDate", 9).id(4, 3133332851962023685L);
        entityBuilder.property("minutes", 6).id(5, 7133468173780132250L).flags(4);
        entityBuilder.property("streak", 5).id(6, 5521083044587341598L).flags(4);
        entityBuilder.property("globalScore", 7).id(7, 2779680150316084687L).flags(4);
        entityBuilder.property("objectiveValue", 9).id(8, 3404703296719791584L);
        // minutesPerWeek has id 12 and appId has 11, while totalInMinutes holds 13, the
        // lastPropertyId. Listing order and id order differ here too.
        entityBuilder.property("minutesPerWeek", 5).id(12, 5328812167570359033L).flags(4);
        entityBuilder.property("appId", 9).id(11, 8638181679153600798L);
        entityBuilder.property("totalInMinutes", 6).id(13, 746712484738564123L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBEvent(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBEvent");
        entityBuilder.id(1, 1296492610403765181L).lastPropertyId(23, 6653675138757734029L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 6733625400743691848L).flags(1);
        // flags(2048) with indexId(1, ...) gives DBEvent.id an index. In this model, 2048 and an
        // indexId appear only on the two id fields.
        entityBuilder.property("id", 9).id(2, 263076844750581238L).flags(2048).indexId(1, 1035320535687046867L);
        entityBuilder.property("form", 9).id(3, 1727012455702588070L);
        entityBuilder.property("title", 9).id(6, 8258234805136025354L);
        entityBuilder.property("dateStart", 9).id(7, 3485408024095727364L);
        entityBuilder.property("dateEnd", 9).id(8, 570860718291969933L);
        entityBuilder.property("createdAt", 9).id(12, 4753102343922740404L);
        entityBuilder.property("updatedAt", 9).id(13, 5774144463381361777L);
        entityBuilder.property("content", 9).id(14, 1583735978760696718L);
        entityBuilder.property("entireDays", 1).id(15, 8800951270533907580L).flags(4);
        entityBuilder.property("externalLink", 9).id(21, 5086363126473282899L);
        entityBuilder.property("streetAddress", 9).id(16, 22542999096003477L);
        entityBuilder.property("zipCode", 9).id(17, 5037765040322442789L);
        entityBuilder.property("cityName", 9).id(22, 2264038538404739729L);
        entityBuilder.property("countryCode", 9).id(19, 3818957259001519150L);
        entityBuilder.property("countryName", 9).id(20, 8499080890238569700L);
        entityBuilder.property("sponsorId", 9).id(23, 6653675138757734029L);

        // The medias relation has id 1 and targets entity id 3 with DBContentChild's long value,
        // so it links DBEvent to DBContentChild.
        entityBuilder.relation("medias", 1, 8583295519962306780L, 3, 7994166986295502298L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBQuizRetry(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBQuizRetry");
        // Id 20 equals DBQuizRetry_.__ENTITY_ID, and property ids 1 to 4 equal those in
        // DBQuizRetry_.
        entityBuilder.id(20, 3533205998689861046L).lastPropertyId(4, 9098057990815320516L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 1656367138480338999L).flags(1);
        entityBuilder.property("quizId", 9).id(2, 378991236081716360L);
        entityBuilder.property("retryMode", 9).id(3, 9161622225957203098L);
        entityBuilder.property("member", 9).id(4, 9098057990815320516L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBLocalNotification(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBLocalNotification");
        entityBuilder.id(21, 2945480305675544524L).lastPropertyId(6, 6265904031333892517L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 1649103302332977052L).flags(1);
        // This index matches the @Index on DBLocalNotification.id and uses index id 8, the value
        // given to lastIndexId.
        entityBuilder.property("id", 9).id(2, 5113767464726740477L).flags(2048).indexId(8, 1681878102029682103L);
        entityBuilder.property("typeIdentifier", 9).id(3, 2623468723914492873L);
        entityBuilder.property("objectIds", 9).id(4, 3775533612309863041L);
        entityBuilder.property("triggerTime", 6).id(5, 5280879589622823203L).flags(4);
        entityBuilder.property("descriptionLabelParameter", 9).id(6, 6265904031333892517L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBFavorite(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBFavorite");
        // Id 5 matches DBFavorite_.__ENTITY_ID, and lastPropertyId 10 is the id of toSyncType.
        entityBuilder.id(5, 5005575807130639952L).lastPropertyId(10, 300166478448205182L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 4323564410261098351L).flags(1);
        entityBuilder.property("id", 9).id(2, 1559989181938125311L);
        // member is listed second with id 7, the same as the member Property in DBFavorite_. Ids
        // 5, 6, 8 and 9 belong to no DBFavorite property here.
        entityBuilder.property("member", 9).id(7, 3950236938068363224L);
        entityBuilder.property("contextId", 9).id(3, 1340195182200457401L);
        entityBuilder.property("contentType", 9).id(4, 360206590338806331L);
        entityBuilder.property("toSyncType", 9).id(10, 300166478448205182L);
        entityBuilder.entityDone();
    }

}
