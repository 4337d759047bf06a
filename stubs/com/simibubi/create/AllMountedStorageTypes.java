// Stand-in for Create's AllMountedStorageTypes (not served by a registry): only the members this mod calls.
package com.simibubi.create;

import com.simibubi.create.content.logistics.vault.ItemVaultMountedStorageType;
import com.tterrag.registrate.util.entry.RegistryEntry;

public class AllMountedStorageTypes {
    public static final RegistryEntry<ItemVaultMountedStorageType> VAULT = new RegistryEntry<>(AllBlocks.id("vault"), ItemVaultMountedStorageType::new);
}
