/*
 * Copies a domain Address into a new ApiAddress network entity, field by field: street, zip code,
 * city name, country name and country code.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.events;

import com.jaldevan.balthazar.android.core.datasources.network.entities.events.ApiAddress;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.events.Address;

public class ApiAddressInverseMapper implements Mapper<Address, ApiAddress> {

    @Override
    public ApiAddress map(Address address) {
        // A null address maps to null rather than to an empty entity, so an event without an
        // address keeps a null address on the API side.
        if (address == null){
            return null;
        }

        ApiAddress apiAddress = new ApiAddress();
        apiAddress.streetAddress = address.streetAddress();
        apiAddress.zipCode = address.zipCode();
        apiAddress.cityName = address.cityName();
        apiAddress.countryName = address.countryName();
        apiAddress.countryCode = address.countryCode();
        return apiAddress;
    }
}
