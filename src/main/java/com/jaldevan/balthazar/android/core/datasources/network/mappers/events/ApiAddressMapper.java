/*
 * Builds a domain Address from an ApiAddress network entity by passing its five fields to
 * Address.create in street, zip code, city, country name, country code order; a null entity maps
 * to null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.events;

import com.jaldevan.balthazar.android.core.datasources.network.entities.events.ApiAddress;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.events.Address;

public class ApiAddressMapper implements Mapper<ApiAddress, Address> {

    @Override
    public Address map(ApiAddress apiAddress) {
        if (apiAddress == null){
            return null;
        }

        return Address.create(apiAddress.streetAddress, apiAddress.zipCode, apiAddress.cityName,
                apiAddress.countryName, apiAddress.countryCode);
    }
}
