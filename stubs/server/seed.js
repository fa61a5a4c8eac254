// Seeding of the backend stand-in (see README): replaces the app's data with the objects of a
// JSON data file (or of a POST /seed body), saved with the master key after clearing the old ones.
//
// Format: {"Agent": [...], "Category": [...], "Region": [...], "Business": [...],
// "VendorListObject": [...], "traffic": {"lines": [...], "incidents": [...]}}. Each object's
// "_key" names it for the pointers of later objects: agent, business, category and regions (an
// array). avatarPhoto, backgroundPhoto and icon name an image file beside the data file (or give
// {"name", "base64"}); location is {"latitude", "longitude"}; "ACL" is Parse's ACL JSON.
const fs = require('fs');
const path = require('path');
const traffic = require('./traffic');

const CLASSES = ['Agent', 'Category', 'Region', 'Business', 'VendorListObject'];
const CLEARED = CLASSES.concat(['TrackingEventObject']);
const POINTERS = { agent: 'Agent', business: 'Business', category: 'Category', regions: 'Region' };
const FILES = ['avatarPhoto', 'backgroundPhoto', 'icon'];
const MASTER = { useMasterKey: true };

async function toFile(value, baseDir) {
  const Parse = global.Parse;
  const source = typeof value === 'string'
    ? { name: path.basename(value), base64: fs.readFileSync(path.resolve(baseDir, value)).toString('base64') }
    : value;
  return new Parse.File(source.name || 'image.png', { base64: source.base64 }).save(MASTER);
}

function ref(saved, className, key) {
  const object = saved[key];
  if (!object || object.className !== className) {
    throw new Error(`no ${className} with _key ${key}`);
  }
  return object;
}

async function seed(data, baseDir) {
  const Parse = global.Parse;
  const counts = {};
  if (CLASSES.some((c) => data[c])) {
    for (const className of CLEARED) {
      const old = await new Parse.Query(className).limit(100000).find(MASTER).catch(() => []);
      await Parse.Object.destroyAll(old, MASTER);
    }
    const saved = {};
    for (const className of CLASSES) {
      const items = data[className] || [];
      const objects = [];
      for (const item of items) {
        const object = new Parse.Object(className);
        for (const [field, value] of Object.entries(item)) {
          if (field === '_key') continue;
          if (field === 'ACL') object.setACL(new Parse.ACL(value));
          else if (POINTERS[field]) {
            object.set(field, Array.isArray(value)
              ? value.map((key) => ref(saved, POINTERS[field], key))
              : ref(saved, POINTERS[field], value));
          } else if (FILES.includes(field)) object.set(field, await toFile(value, baseDir));
          else if (field === 'location') object.set(field, new Parse.GeoPoint(value.latitude, value.longitude));
          else object.set(field, value);
        }
        objects.push(object);
      }
      await Parse.Object.saveAll(objects, MASTER);
      items.forEach((item, i) => { if (item._key) saved[item._key] = objects[i]; });
      counts[className] = objects.length;
    }
  }
  if (data.traffic) {
    traffic.setData(data.traffic);
    counts.trafficLines = (data.traffic.lines || []).length;
    counts.incidents = (data.traffic.incidents || []).length;
  }
  return counts;
}

module.exports = { seed };
