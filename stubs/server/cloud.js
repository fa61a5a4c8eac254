// Cloud code of the backend stand-in (see README): what the app's own backend defined.

// Called by VendorActivity with {bizId} on each tracked tap: the business becomes readable by
// the public through its ACL.
Parse.Cloud.define('setBusinessPublic', async (request) => {
  const business = await new Parse.Query('Business').get(request.params.bizId, { useMasterKey: true });
  const acl = business.getACL() || new Parse.ACL();
  acl.setPublicReadAccess(true);
  business.setACL(acl);
  await business.save(null, { useMasterKey: true });
  return business.id;
});
