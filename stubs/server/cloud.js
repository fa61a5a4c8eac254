// Cloud code of the backend stand-in (see README): what the app's own backend defined.

// Called by VendorActivity with {bizId} on each tracked tap: the business becomes readable by
// the public through its ACL.
Parse.Cloud.define('setBusinessPublic', async (request) => {
  const business = await new Parse.Query('Business').get(request.params.bizId, { useMasterKey: true });
  // An object without an ACL is readable and writable by the public; it keeps its write access.
  const acl = business.getACL() || new Parse.ACL({ '*': { read: true, write: true } });
  acl.setPublicReadAccess(true);
  business.setACL(acl);
  await business.save(null, { useMasterKey: true });
  return business.id;
});
