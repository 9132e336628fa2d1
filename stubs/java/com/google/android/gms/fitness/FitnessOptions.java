// Stand-in for Google Fit (com.google.android.gms:play-services-fitness): FitnessOptions, the Fit data types and
// access an app asks the signed-in account for.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    private final Set<Scope> impliedScopes;

    private FitnessOptions(Set<Scope> impliedScopes) {
        this.impliedScopes = impliedScopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return FITNESS;
    }

    @Override
    public List<Scope> getImpliedScopes() {
        return new ArrayList<>(impliedScopes);
    }

    /** The OAuth scope that grants this access to this data type. */
    static Scope scopeFor(DataType dataType, int access) {
        boolean body = dataType == DataType.TYPE_HEIGHT || dataType == DataType.TYPE_WEIGHT;
        return new Scope("https://www.googleapis.com/auth/fitness." + (body ? "body" : "activity")
                + (access == ACCESS_WRITE ? ".write" : ".read"));
    }

    public static final class Builder {
        private final Set<Scope> scopes = new LinkedHashSet<>();

        public Builder addDataType(DataType dataType, int access) {
            if (access != ACCESS_READ && access != ACCESS_WRITE) throw new IllegalArgumentException("valid access types are FitnessOptions.ACCESS_READ or FitnessOptions.ACCESS_WRITE");
            scopes.add(scopeFor(dataType, access));
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(scopes);
        }
    }
}
