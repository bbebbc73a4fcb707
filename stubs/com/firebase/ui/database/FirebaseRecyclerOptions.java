/*
 * Stand-in for FirebaseUI's options, which the registries here do not serve: the node to list and
 * the class each child maps to.
 */
package com.firebase.ui.database;

import com.google.firebase.database.DatabaseReference;

public class FirebaseRecyclerOptions<T> {
    final DatabaseReference query;
    final Class<T> modelClass;

    FirebaseRecyclerOptions(DatabaseReference query, Class<T> modelClass) {
        this.query = query;
        this.modelClass = modelClass;
    }

    public static class Builder<T> {
        private DatabaseReference query;
        private Class<T> modelClass;

        public Builder<T> setQuery(DatabaseReference query, Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        /**
         * Builds even without a query, whereas FirebaseUI's build() throws.
         */
        public FirebaseRecyclerOptions<T> build() {
            return new FirebaseRecyclerOptions<>(query, modelClass);
        }
    }
}
